package nativesdk.ad.adsdkcore.database;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One APX ad as the ad server describes it.
 */
public class AdInfo {

    public String title;
    public String description;
    public String icon;
    public String impurls;
    public String campaignid;
    /** The ad's target, opened by ApxAdManager.JumpToMarket. */
    public String clickurl;

    /**
     * title, icon, campaignid and clickurl must be present; description and impurls may be absent.
     */
    public AdInfo(JSONObject json) throws JSONException {
        title = json.getString("title");
        description = json.optString("description");
        icon = json.getString("icon");
        impurls = json.optString("impurls");
        campaignid = json.getString("campaignid");
        clickurl = json.getString("clickurl");
    }
}
