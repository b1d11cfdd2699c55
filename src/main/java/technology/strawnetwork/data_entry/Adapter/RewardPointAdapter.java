/*
 * Shows a history of reward point entries, each with a title, date, time and points, and gives
 * entries marked "ad" an ad row layout instead. getItemViewType decides per position from the
 * entry's ad view string, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * fills only item rows; ad rows get no data. The list is kept by reference, so its contents at
 * bind time decide what is shown.
 */
package technology.strawnetwork.data_entry.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import technology.strawnetwork.data_entry.Items.RewardPointList;
import technology.strawnetwork.data_entry.R;
import technology.strawnetwork.data_entry.Util.Method;

public class RewardPointAdapter extends RecyclerView.Adapter {

    private List<RewardPointList> rewardPointLists;
    private Activity activity;

    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_Ad = 2;
    private Method method;

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView textView_title,textView_date,textView_point,textView_time;

        public ViewHolder(View v) {
            super(v);

            textView_title = v.findViewById(R.id.textView_title_reward_point_adapter);
            textView_date = v.findViewById(R.id.textView_date_reward_point_adapter);
            textView_time = v.findViewById(R.id.textView_time_reward_point_adapter);
            textView_point = v.findViewById(R.id.textView_point_reward_point_adapter);

        }
    }
    public class AdOption extends RecyclerView.ViewHolder{

        private LinearLayout linearLayout;
        public AdOption(View v) {
            super(v);

            linearLayout = v.findViewById(R.id.linearLayout_ad_adapter);

        }
    }

    public RewardPointAdapter(Activity activity, List<RewardPointList> rewardPointLists) {
        this.activity = activity;
        this.rewardPointLists = rewardPointLists;
        method = new Method(activity);
    }

    /**
     * getItemViewType only returns 1 or 2, so the null branch is not reached.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.reward_point_adapter, viewGroup, false);
            return new ViewHolder(v);

        } else if (viewType == VIEW_TYPE_Ad) {

            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.ad_adapter, viewGroup, false);
            return new AdOption(v);
        } else {
        return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder.getItemViewType() == VIEW_TYPE_ITEM) {
            ViewHolder holder1 = ((ViewHolder) viewHolder);
            // An entry without a video title falls back to its activity type, cut at the first " -
            // ". For example, "Daily Bonus - 5" shows "Daily Bonus", and with no separator split
            // returns the whole string. If the split throws, the catch sets the unsplit value
            // instead.
            if (rewardPointLists.get(i).getVideo_title().equals("")){

                try {
                    final String[] result = rewardPointLists.get(i).getActivity_type().split(" - ");
                    holder1.textView_title.setText(result[0]);
                }catch (Exception e){
                    holder1.textView_title.setText(rewardPointLists.get(i).getActivity_type());
                }
            }else{
                holder1.textView_title.setText(rewardPointLists.get(i).getVideo_title());
            }
            holder1.textView_date.setText(rewardPointLists.get(i).getDate());
            holder1.textView_time.setText(rewardPointLists.get(i).getTime());
            holder1.textView_point.setText(rewardPointLists.get(i).getPoints());
        }else if (viewHolder.getItemViewType() == VIEW_TYPE_Ad) {
            // Ad rows need no binding; the cast would throw if the holder type did not match its
            // view type.
            AdOption adOption = ((AdOption) viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        return rewardPointLists.size();
    }

    /**
     * Position 0 is always an item row even when marked "ad"; any later entry whose ad view equals
     * "ad" becomes an ad row. A null ad view past position 0 throws NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        Log.d("storeadapterrewa","position: " +position);
        Log.d("storeadapterrewa","skuads: " + rewardPointLists.get(position).getAdView());

        if (position == 0 || !rewardPointLists.get(position).getAdView().equals("ad")){ //check for ad position
            return VIEW_TYPE_ITEM;
        }
        return VIEW_TYPE_Ad;
    }
}
