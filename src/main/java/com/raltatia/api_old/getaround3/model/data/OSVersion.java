/*
 * Operating system name and version and the hardware version, referenced by Location.os_version.
 */
package com.raltatia.api_old.getaround3.model.data;

public class OSVersion {
    public String operating_system;
    public String operating_system_version;
    public String hardware_version;
}
