package unnamed;

/**
 * What the device says about itself; the sync's counter request sends modelName.
 */
public final class DeviceInfo {

    /** The platform name (microedition.platform), or "unknown". */
    public String modelName;

    public DeviceInfo() {
        String platform = System.getProperty("microedition.platform");
        // Null and empty both become "unknown", so a new instance never has an empty name.
        modelName = (platform == null || platform.length() == 0) ? "unknown" : platform;
    }
}
