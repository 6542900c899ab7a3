/*
 * Mutable holder for a platform user's profile. Its constructor calls clear, so every string
 * starts empty rather than null and both ints start at 0, and fillData replaces only userId and
 * token while leaving the other fields as they were.
 */
package api.pwrd.sdk.base;

public class PlatformUserInfo {
    public String userId;
    public String nickName;//用户昵称
    public String userName;
    public String avatar;
    public String email;
    public String phone;
    public String game;
    public int credit;
    public String token;
    public int platform;

    public PlatformUserInfo()
    {
        clear();
    }

    public void fillData(String userId, String token)
    {
        this.userId = userId;
        this.token = token;
    }

    public void clear()
    {
        userId = "";
        nickName = "";
        userName = "";
        avatar = "";
        email = "";
        phone = "";
        game = "";
        credit = 0;
        token = "";
        platform = 0;
    }
}
