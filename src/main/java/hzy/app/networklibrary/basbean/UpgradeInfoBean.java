/*
 * Describes an available app release: the version code, a display version string, release notes, a
 * download URL and two force-update flags, all held as plain fields.
 */
package hzy.app.networklibrary.basbean;

/**
 * 版本更新信息
 */
public class UpgradeInfoBean extends BaseDataBean {

    // 版本号(versionCode)
    private int softType;
    private String description;
    private String version;
    // 是否强制更新
    private int isMandatory;
    private String downloadUrl;
    /**
     * A second force flag, this one boolean, kept apart from the int isMandatory; setting one
     * never changes the other.
     */
    private boolean isForceUpdating;

    public int getSoftType() {
        return softType;
    }

    public void setSoftType(int softType) {
        this.softType = softType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(int isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForceUpdating() {
        return isForceUpdating;
    }

    /**
     * Named setForceUpdating/isForceUpdating per the JavaBean boolean pattern, while the field
     * itself is isForceUpdating.
     */
    public void setForceUpdating(boolean forceUpdating) {
        isForceUpdating = forceUpdating;
    }
}
