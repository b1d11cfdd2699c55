/*
 * Immutable leaderboard row built from six strings in constructor order, with points kept as a
 * string. country has no getter, so only the other five values can be read back.
 */
package technology.strawnetwork.data_entry.Items;

public class LeaderboardModel {

    private String id, name, country, points, profile, country_code;

    public LeaderboardModel(String id, String name, String country, String points, String profile, String country_code) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.points = points;
        this.profile = profile;
        this.country_code = country_code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getProfile() {
        return profile;
    }

    public String getCountry_code() {
        return country_code;
    }
}
