/*
 * Binds a list of LeaderboardModel entries into one row layout, each row showing rank, name,
 * points, a dollar value and a country flag. The rank is the row position plus one, so the order
 * of the list is the ranking shown. The dollar value comes from calculate_rate using the redeem
 * points and money held in Constant_Api.aboutUsList, so that object must be loaded before any row
 * binds.
 */
package technology.strawnetwork.data_entry.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

import technology.strawnetwork.data_entry.Items.LeaderboardModel;
import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.CircularTextView;
import technology.strawnetwork.data_entry.Util.Constant_Api;
import technology.strawnetwork.data_entry.Util.Method;

public class LeaderboardAdapter extends RecyclerView.Adapter {

    private Activity context;
    private List<LeaderboardModel> leaderboardList;

    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_Ad = 2;
    private Method method;

    public LeaderboardAdapter(Activity context, List<LeaderboardModel> leaderboardList) {
        this.context = context;
        this.leaderboardList = leaderboardList;
        method = new Method(context);
    }
    public class AdOption extends RecyclerView.ViewHolder{

        private LinearLayout linearLayout;
        public AdOption(View v) {
            super(v);

            linearLayout = v.findViewById(R.id.linearLayout_ad_adapter);

        }
    }
    /**
     * getItemViewType is not overridden, so every row gets the item layout whatever viewType
     * holds.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.adapter_leaderboard_item,parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {

        final ViewHolder holder1 = ((ViewHolder) holder);


        // DecimalFormat uses the last grouping interval, so this pattern groups by threes: points
        // "1234567" show as 1,234,567.
        DecimalFormat formatter = new DecimalFormat("##,##,###");

        final LeaderboardModel item = leaderboardList.get(pos);

        holder1.position.setStrokeWidth(2);
        holder1.position.setStrokeColor("#ffffff");
        holder1.position.setSolidColor("#ffd973");

        // Rank is 1-based: position 0 shows 1.
        holder1.position.setText(""+(pos +1));

        holder1.name.setText("@"+item.getName());

        DecimalFormat formatter_money = new DecimalFormat("##.##");
        // Example: redeem points "1000", redeem money "5" and 250 points give 250 * 5 / 1000 =
        // 1.25, shown as "$ 1.25". "##.##" keeps at most two decimals and drops trailing zeros, so
        // 1.50 shows as 1.5.
        holder1.earn.setText("$ "+formatter_money.format(calculate_rate(Constant_Api.aboutUsList.getRedeem_points(), Constant_Api.aboutUsList.getRedeem_money(), item.getPoints())));

        // Points are parsed as a double only for display. calculate_rate parses the same string as
        // an int on the line before, so a decimal points value throws NumberFormatException there
        // first.
        holder1.points.setText(formatter.format(Double.parseDouble(item.getPoints())));

        // The data_inside placeholder shows until the image loads, and loading into the holder's
        // view replaces any earlier request for a recycled row.
        Glide.with(context).load(item.getProfile())
                .centerCrop()
                .placeholder(R.drawable.data_inside)
                .into(holder1.circleImageView);
        String country_code = item.getCountry_code();
        // Without a code the flag is hidden, so a recycled row does not keep an earlier flag. A null
        // country code throws.
        if(!country_code.equals("") || !country_code.isEmpty()) {
            holder1.flag.setVisibility(View.VISIBLE);
            holder1.flag.setImageResource(Method.getFlagMasterResID(country_code));
        } else {
            holder1.flag.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        // A null list makes size() throw; the exception is caught and 0 rows are reported.
        int count = 0;

        try{
            count=leaderboardList.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }





    public class ViewHolder extends RecyclerView.ViewHolder {

        public CircularTextView position;
        public TextView name,earn,points;
        public CircleImageView flag,circleImageView;

        public ViewHolder(View view) {
            super(view);

            position = view.findViewById(R.id.position);
            name = view.findViewById(R.id.name);
            earn = view.findViewById(R.id.earn);
            points = view.findViewById(R.id.point);
            circleImageView = view.findViewById(R.id.profile_image);
            flag = view.findViewById(R.id.flag);

        }
    }

    /**
     * Converts points at the redeem rate: total * money / redeem points. The int is multiplied by
     * a float, so the math is float and cannot overflow as int. A redeem points of "0" gives
     * Infinity or NaN rather than an exception, and non-numeric strings throw
     * NumberFormatException.
     */
    public double calculate_rate(String redeem_points, String redeem_money, String total_point_str){
        int redeam_point = Integer.parseInt(redeem_points);
        float amount_of_money = Float.parseFloat(redeem_money);
        int total_point = Integer.parseInt(total_point_str);

        return (total_point*amount_of_money)/redeam_point;
    }
}
