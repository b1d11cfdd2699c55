/*
 * Read-only holder of six settings strings with no setters. Numeric values such as redeem_points
 * stay strings and are parsed by readers, as URMoneyFragment does. A key missing from the answer
 * leaves its field null.
 */
package technology.strawnetwork.data_entry.Items;

/**
 * The app_settings answer; Gson fills the fields from the server's keys.
 */
public class AboutUsList {

    private String fb_banner, redeem_points, redeem_money, redeem_currency, captcha_count, captcha_hour;

    public String getFb_banner() {
        return fb_banner;
    }

    public String getRedeem_points() {
        return redeem_points;
    }

    public String getRedeem_money() {
        return redeem_money;
    }

    public String getRedeem_currency() {
        return redeem_currency;
    }

    public String getCaptcha_count() {
        return captcha_count;
    }

    public String getCaptcha_hour() {
        return captcha_hour;
    }
}
