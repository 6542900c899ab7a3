/*
 * Registration data sent by the client; there is no constructor beyond the default, so each field
 * is filled by assignment.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/*
 * Registration request sent by the client application, carrying its number and device data.
 */
public class RegisterReqM extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public GlobalizedNumber myNumber;
    public String deviceBrand;
    public String deviceManufacturer;
    public String deviceModel;
    public String deviceBuildId;
    public String deviceProduct;
    public String gcmRegistrationId;
    public String c2dmRegistrationId;
    public String androidId;
    public String advertisingId;
    public String clientVersion;
    public int clientVersionCode;
    public String pushToken;
    /**
     * Package-private, so only code in this package can set it; it starts at zero.
     */
    int magicNumber;
}
