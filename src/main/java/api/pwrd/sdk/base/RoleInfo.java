/*
 * Parses a role description of exactly nine semicolon-separated fields into public fields, and
 * falls back to fixed defaults when the count differs.
 */
package api.pwrd.sdk.base;

public class RoleInfo {

    public int zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public String lv;
    public String vip;
    public String balance;
    public String partyName;
    public String roleCreateTime;

    // roleInfo 为以 ";" 分隔的 9 个字段，格式不符时使用默认值
    public RoleInfo(String roleInfo) {
        // String.split drops trailing empty strings, so a role whose last fields are empty, such
        // as "1;s1;77;Bob;10;0;0;;", yields 7 parts and gets all the defaults.
        String[] roleInfoArr = roleInfo.split(";");
        if(roleInfoArr.length == 9){
            try {
                // A non-numeric zone id becomes 0, while the other eight fields are still copied.
                zoneId = Integer.parseInt(roleInfoArr[0]);
            } catch (NumberFormatException e) {
                zoneId = 0;
                e.printStackTrace();
            }
            zoneName = roleInfoArr[1];
            roleId = roleInfoArr[2];
            roleName = roleInfoArr[3];
            lv = roleInfoArr[4];
            vip = roleInfoArr[5];
            balance = roleInfoArr[6];
            partyName = roleInfoArr[7];
            roleCreateTime = roleInfoArr[8];
        }else{
            zoneId = 0;
            zoneName = "";
            roleId = "0";
            roleName = "";
            lv = "0";
            vip = "0";
            balance = "0";
            partyName = "";
            roleCreateTime = "0";
        }


    }
}
