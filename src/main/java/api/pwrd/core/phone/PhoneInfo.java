/*
 * Holds the brand, OS release, model and TelephonyManager device id that PhoneObject.getPhoneInfo
 * fills in.
 */
package api.pwrd.core.phone;

public class PhoneInfo {
	public String mPhoneBrand;
	public String mPhoneRelease;
	public String mPhoneModel;
	public String mPhoneImie;
}
