/*
 * Immutable history row, filled once through the constructor and read through getters. All values,
 * points included, are kept as the strings the server sent. RewardCurrentFragment passes an empty
 * adView for each server row.
 */
package technology.strawnetwork.data_entry.Items;

/**
 * One row of the reward history; adView is "ad" for an ad row.
 */
public class RewardPointList {

    private String video_title, activity_type, date, time, points, adView;

    public RewardPointList(String video_title, String activity_type, String date, String time, String points, String adView) {
        this.video_title = video_title;
        this.activity_type = activity_type;
        this.date = date;
        this.time = time;
        this.points = points;
        this.adView = adView;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getPoints() {
        return points;
    }

    public String getAdView() {
        return adView;
    }
}
