/*
 * Holds one advertised app's details, built from a JSON object. Each field starts out holding the
 * JSON key it will be read from; the constructor looks up that key and then overwrites the field
 * with the value, so after construction the getters return data rather than keys.
 */
package renmetia.cartooneffect.photophonia;

import java.io.Serializable;

import org.json.JSONObject;

public class AdsServicePackage implements Serializable {
    /**
     * This initial value is the lookup key and is replaced in the constructor.
     */
    private String PackageName="Package_Name";
    private String AppName="app_name";
    private String id="id";
    private String AppDescription="app_desc";
    private String app_rating="app_rating";
    private String AppIcon="app_icon";

    public AdsServicePackage(JSONObject jsonObject) {

        // Each lookup reads its field, which still holds the key, before the setter replaces it;
        // any exception, such as a missing key, falls back to a default. Example: {"id":"7"} gives
        // id "7" and every other field "".
        try {
            setId(jsonObject.getString(id));
        }catch (Exception e){
            // id falls back to "0", while the other fields fall back to "".
            setId("0");
        }
        try {
            setPackageName(jsonObject.getString(PackageName));
        }catch (Exception e){
            setPackageName("");
        }
        try {
            setAppName(jsonObject.getString(AppName));
        }catch (Exception e){
            setAppName("");
        }
        try {
            setAppDescription(jsonObject.getString(AppDescription));
        }catch (Exception e){
            setAppDescription("");
        }
        try {
            setAppIcon(jsonObject.getString(AppIcon));
        }catch (Exception e){
            setAppIcon("");
        }
        try {
            setApp_rating(jsonObject.getString(app_rating));
        }catch (Exception e){
            setApp_rating("");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_rating() {
        return app_rating;
    }

    public void setApp_rating(String app_rating) {
        this.app_rating = app_rating;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppDescription() {
        return AppDescription;
    }

    public void setAppDescription(String appDescription) {
        AppDescription = appDescription;
    }

    public String getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(String appIcon) {
        AppIcon = appIcon;
    }
}
