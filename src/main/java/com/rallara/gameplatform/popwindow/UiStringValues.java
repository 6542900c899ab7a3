/*
 * Holds the localized text for the platform's pop-up windows and the folder paths of their
 * pictures, with the language slot chosen once when the class is first initialized. Static
 * initialization runs top to bottom: it reads the default locale, derives LANGUAGEINDEX and
 * LANGUAGECODE through getLanguageIndex, builds the picture paths from VersionType, and then fills
 * the string arrays. Callers pick a text by indexing an array with LANGUAGEINDEX, so each array
 * keeps the same slot order of six entries. Every value is fixed at class load, so a later change
 * of the device locale is not reflected until the class is loaded again.
 */
package com.rallara.gameplatform.popwindow;

import com.rallara.gameplatform.VersionType;

import java.util.Locale;

public final class UiStringValues
{
	/**
	 * Both locale values must be declared above the static block that calls getLanguageIndex,
	 * because static fields initialize in textual order; placed below it, they would still be null
	 * there and the string comparisons would throw.
	 */
	private static final String language = Locale.getDefault().getLanguage();
	/**
	 * Locale.toString gives the language and country joined by an underscore, such as "zh_TW",
	 * which is the form getLanguageIndex compares against.
	 */
	private static final String locale = Locale.getDefault().toString();
	/**
	 * Read by callers as the array index into every string table below; its value is one of 0, 1
	 * or 2.
	 */
	public static final int LANGUAGEINDEX;
	/**
	 * Holds 86, 852 or 82, the code paired with the chosen index by getLanguageIndex.
	 */
	public static final int LANGUAGECODE;
	static
	{
		// Both fields come from separate calls on the same unchanging inputs, so the index and the
		// code always describe the same language.
		LANGUAGEINDEX = getLanguageIndex(true);
		LANGUAGECODE = getLanguageIndex(false);
	}
	/**
	 * Returns the index into the string arrays below (0 simplified Chinese, 1 traditional Chinese, 2 Korean),
	 * or the matching calling code when isIndex is false. The device locale overrides the region default.
	 */
	private static int getLanguageIndex(boolean isIndex)
	{
		// Simplified Chinese (index 0, code 86) is only the starting point; the region test below
		// replaces it before anything is returned.
		int retvalue = 0;
		int langeage_code = 86;

		// Both sides of each test are literals, so the outcome is fixed: the first test is false
		// and the second is true, which makes index 2 with code 82 the default before the device
		// locale is consulted.
		if ("KR".equals("TW"))
		{
			retvalue = 1;
			langeage_code = 852;
		}
		else if ("KR".equals("KR"))
		{
			retvalue = 2;
			langeage_code = 82;
		}

		// Worked cases: language "zh" with locale "zh_TW" or "zh_HK" gives 1 and 852; "zh_CN"
		// matches neither inner test and keeps the region default, here 2 and 82; "ko" gives 2 and
		// 82; any other language, such as "en", also keeps 2 and 82.
		if (language.equalsIgnoreCase("zh"))
		{
			// The match is exact and case-insensitive against the whole locale string, so a locale
			// that carries extra parts, such as a script suffix like "zh_TW_#Hant", does not match
			// and keeps the region default.
			if (locale.equalsIgnoreCase("zh_hk") || locale.equalsIgnoreCase("zh_tw"))
			{
				retvalue = 1;
				langeage_code = 852;
			}
		}
		else if (language.equalsIgnoreCase("ko"))
		{
			// Korean is chosen from the language alone, whatever the country part of the locale.
			retvalue = 2;
			langeage_code = 82;
		}
		// Index and code are tracked together through every branch, so the flag only decides which
		// of the two values leaves the method.
		if (!isIndex)
		{
			retvalue = langeage_code;
		}
		return retvalue;
	}
	
	/**
	 * Used only to prefix the two public paths below; the empty string in the non-ANE case leaves
	 * both paths relative as written.
	 */
	private static final String AneFilePath;
	public static final String POPWINDOWPICPATH;
	public static final String TOOLBARPICPATH;
	static
	{
		// VersionType.getInstance is called during this class's initialization, so it must be
		// usable by the time any member of this class is first touched.
		AneFilePath = VersionType.getInstance().getIsANE() ? "META-INF/AIR/extensions/com.fl.ane.FlGamePlatform/META-INF/ANE/Android-ARM/" : "";
		// Both paths end with a slash so a picture file name can be appended directly.
		POPWINDOWPICPATH = AneFilePath + "flsdk_picture_resource/popwindowpic/";
		TOOLBARPICPATH = AneFilePath + "flsdk_picture_resource/toolbarpic/";
	}
	/**
	 * Each array is indexed by LANGUAGEINDEX.
	 */
	public static final String PUBLIC_UNKNOWERROR[] = {
			"服务请求出错",
			"伺服請求錯誤",
			"통신오류가 발생했습니다. 다시 시도해주세요",
			"",
			"",
			""
	};
	/**
	 * Slots 3 to 5 here, as in most tables, are empty strings; since LANGUAGEINDEX is at most 2,
	 * those slots are not reached through it.
	 */
	public static final String PUBLIC_OK[] = {
			"确定",
			"確定",
			"확인",
			"",
			"",
			""
	};
	public static final String PUBLIC_CANCEL[] = {
			"取消",
			"取消",
			"취소",
			"",
			"",
			""
	};
	
	public static final String HTTP_ERROR_CONN_DATA[] = {
			"网络不通，请检查你的网络！",
			"網路不通，請檢查你的網路！",
			"네트워크 연결이 원활하지 않습니다. 연결을 확인해주세요",
			"",
			"",
			""

	};

	/**
	 * The placeholder tags in slots 3 to 5 of this and the next few tables differ from the empty
	 * strings used elsewhere, but they are equally out of LANGUAGEINDEX's range.
	 */
	public static final String LOGINWINDOW_TITLE[] = {
			"帐号登录",
			"登入",
			"로그인",
			"en_null",
			"fr_null",
			"ja_null"
	};

	/**
	 * Both Chinese slots are empty, so this title shows text only when LANGUAGEINDEX is 2.
	 */
	public static final String USERAGREEMENT_TITLE[] = {
			"",
			"",
			"PelvaVexKorea",
			"en_null",
			"fr_null",
			"ja_null"
	};

	public static final String LOGINWINDOW_EDITUSERNAMEHINT[] = {
			"帐号",
			"請輸入帳號/郵件信箱／手機",
			"아이디",
			"en_null",
			"fr_null",
			"ja_null"
	};

	public static final String LOGINWINDOW_EDITPASSWORDHINT[] = {
			"密码",
			"請輸入密碼",
			"비밀번호",
			"en_null",
			"fr_null",
			"ja_null"
	};

	public static final String LOGINWINDOW_LOGINBUTTONTEXT[] = {
			"登录",
			"登入",
			"로그인",
			"en_null",
			"fr_null",
			"ja_null"
	};
	public static final String LOGINWINDOW_FORGOTPASSWORDTEXT[] = {
			"忘记帐号/密码？   ",
			"忘記帳號/密碼？   ",
			"계정/비밀번호 찾기",
			"en_null",
			"fr_null",
			"ja_null"
	};
	public static final String LOGINWINDOW_REGACCOUNTTEXT[] = {
			"快速注册",
			"快速註冊",
			"회원 가입",
			"en_null",
			"fr_null",
			"ja_null"
	};
	public static final String LOGINWINDOW_TITLE2[] = {
			"社交帐号登录",
			"社交帳號登入",
			"소셜 로그인",
			"",
			"",
			""
	};
	public static final String LOGINWINDOW_INPUTACCOUNTERROR[] = {
			"账号输入有误，请重新输入",
			"帳號輸入有誤,請重新輸入",
			"계정이 일치하지 않습니다. 다시 입력해주세요",
			"",
			"",
			""
	};
	public static final String LOGINWINDOW_INPUTPASSWORDERROR[] = {
			"密码输入有误，请重新输入",
			"密碼輸入有誤,請重新輸入",
			"비밀번호가 일치하지 않습니다. 다시 입력해주세요",
			"",
			"",
			""
	};
	public static final String REGISTERWINDOW_TITLE[] = {
			"注册帐号",
			"註冊",
			"회원 가입",
			"",
			"",
			""
	};

	public static final String REGISTERWINDOW_PLEASEINPUTUSERNAME[] = {
			"请输入用户名",
			"請輸入帳號",
			"아이디",
			"",
			"",
			""
	};

	public static final String REGISTERWINDOW_PLEASEINPUTPASSWORD[] = {
			"请输入密码",
			"請輸入密碼",
			"비밀번호",
			"",
			"",
			""
	};

	public static final String REGISTERWINDOW_PLEASECHECKPASSWORD[] = {
			"请确认密码",
			"請再次輸入密碼",
			"비밀번호 확인",
			"",
			"",
			""
	};
	public static final String REGISTERWINDOW_HADREADSERVICE[] = {
			"我已阅读并同意",
			"我已閱讀並同意",
			"내용에 동의합니다.",
			"",
			"",
			""
	};

	public static final String REGISTERWINDOW_FEILIUSERVICE[] = {
			"《飞流游戏-服务条款》",
			"網樂科技遊戲-服務條款",
			"서비스 이용 약관 및 개인정보 수집 및 이용",
			"",
			"",
			""
	};
	public static final String REGISTERWINDOW_REGBUTTONTITLE[] = {
			"注册",
			"註冊",
			"가입하기",
			"",
			"",
			""
	};
	/**
	 * The length rule stated in this message is what the user is told; the check that enforces it
	 * lies outside this class.
	 */
	public static final String REGISTERWINDOW_ACCOUNTINPUTERROR[] = {
			"账号为4-20位中/英文，数字",
			"帳號為4-20位中/英文,數字",
			"4~20 자의 한글/영문/숫자만 사용할 수 있습니다.",
			"",
			"",
			""
	};
	public static final String REGISTERWINDOW_PASSWORDINPUTERROR[] = {
			"密码长度不能低于6位",
			"密碼長度不能低於6位",
			"비밀번호는 6자 이상이어야 합니다.",
			"",
			"",
			""
	};
	public static final String REGISTERWINDOW_PASSWORINCONFORMITY[] = {
			"输入的两次密码不一致",
			"密碼輸入不一致",
			"비밀번호가 일치하지 않습니다.",
			"",
			"",
			""
	};
	public static final String REGISTERWINDOW_ACCOUNTRULE[] = {
			"帳號由4-20位字符,可由英文、數字及\"_\"、\"-\"組成",
			"帳號由4-20位字元,可由英文、數字及\"_\"、\"-\"組成",
			"4~10자의 영문, 숫자, -, _,만 사용할 수 있습니다.",
			"",
			"",
			""
	};
	public static final String REGISTERWINDOW_PASSWORDRULE[] = {
			"密码不能为空，长度不能小于6字符",
			"密碼不能小於6字元且不能使用空白鍵",
			"보안을 위해 6글자 이상으로 작성해주세요.",
			"",
			"",
			""
	};
	/**
	 * The two Chinese slots hold identical text, so indexes 0 and 1 show the same prompt.
	 */
	public static final String REGISTERWINDOW_CHANGEPROMPT[] = {
			"玩家可以選擇用系統提供的帳密 或 修改以便好記",
			"玩家可以選擇用系統提供的帳密 或 修改以便好記",
			"FL Mobile에 오신 것을 환영합니다!",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_UNLOGIN[] = {
			"您尚未登录，请先登录账号",
			"您還沒有登入,請登入後操作",
			"먼저 로그인을 해주세요",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_TITLE[] = {
			"帐号管理",
			"帳號管理",
			"계정 관리",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_TITLE2[] = {
			"设置飞流账号",
			"設置飛流賬號",
			"FL 아이디 설정",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_TITLE3[] = {
			"绑定飞流账号",
			"綁定飛流賬號",
			"FL 아이디와 연동하기",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_CURRENTUSER[] = {
			"当前帐号",
			"當前帳號",
			"접속 계정",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_CURRENTUSER_FL[] = {
			"当前帐号",
			"當前帳號",
			"FL아이디만 연동중",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_CURRENTUSER_FACEBOOK[] = {
			"当前帐号",
			"當前帳號",
			"페이스북 계정과 FL아이디 연동중",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_CURRENTUSER_GOOGLE[] = {
			"当前帐号",
			"當前帳號",
			"구글 계정과 FL아이디 연동중",
			"",
			"",
			""
	};
	/**
	 * Only the Korean slot has text; indexes 0 and 1 yield an empty label.
	 */
	public static final String MANAGERACCOUNTWINDOW_NAVERCURRENTUSER[] = {
			"",
			"",
			"네이버 회원번호",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_CHANGEPASSWORD[] = {
			"修改密码",
			"修改密碼",
			"비밀번호 변경",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_SECURITYSETTING[] = {
			"帐号安全设置",
			"帳號安全設置",
			"계정보안설정",
			"",
			"",
			""
	};
	/**
	 * The traditional Chinese slot repeats the simplified Chinese text, so index 1 shows
	 * simplified characters here.
	 */
	public static final String MANAGERACCOUNTWINDOW_SECURITYSETTING2[] = {
			"账号邮箱绑定",
			"账号邮箱绑定",
			"계정 이메일 연동",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_ACCOUNTLOGOUT[] = {
			"(注销) 切换帐号",
			"登出",
			"로그아웃",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_SAVE[] = {
			"保存",
			"儲存",
			"저장하기",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_PLEASEINPUTOLDPASSWORD[] = {
			"请输入原密码",
			"請輸入原密碼",
			"현재 비밀번호",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_PLEASEINPUTNEWPASSWORD[] = {
			"请输入新密码",
			"請輸入新密碼",
			"새 비밀번호",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_PLEASECHECKNEWPASSWORD[] = {
			"请确认新密码",
			"請再次輸入新密碼",
			"새 비밀번호 확인",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_OLDPASSWORDERROR[] = {
			"输入的原密码错误",
			"輸入的原密碼錯誤",
			"비밀번호가 일치하지 않습니다. 비밀번호를 확인해주세요",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_ACCOUNTLOGOUTWINDOWTITLE[] = {
			"注销登录",
			"登出",
			"로그아웃",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_ACCOUNTLOGOUTMESSAGE[] = {
			"注销当前登录可以切换帐号，确认要注销登录吗？",
			"登出後可以切換帳號,確認要登出嗎?",
			"로그아웃 하시겠습니까?",

			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_BoundButton[] = {
			"绑定通行证帐号",
			"綁定通行證帳號",
			"FL 회원가입",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_BoundButton2[] = {
			"绑定飞流账号",
			"綁定飛流帳號",
			"FL 아이디와 연동하기",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_BINDFL[] = {
			"请绑定飞流账号保证账号安全",
			"請綁定飛流賬號保證安全",
			"현재의 계정을 FL 아이디와 연동하면 플레이 정보를 더욱 안전하게 지킬 수 있습니다.",
			"",
			"",
			""
	};
	public static final String MANAGERACCOUNTWINDOW_BINDLOGINOUT[] = {
			"登出 ",
			"登出",
			"로그아웃",
			"",
			"",
			""
	};
	public static final String BINDACCOUNT_TITLE[] = {
			"绑定帐号",
			"綁定帳號",
			"회원 가입",
			"",
			"",
			""
	};

	public static final String BINDACCOUNT_GETUSERBUTTON[] = {
			"随机",
			"隨機",
			"무작위",
			"",
			"",
			""
	};

	public static final String BINDACCOUNT_LOGINOLDUSER[] = {
			"登录已有飞流帐号",
			"登入已有網樂帳號",
			"계정이등록되었습니다.",
			"",
			"",
			""
	};

	public static final String BINDACCOUNT_BINDBUTTON[] = {
			"绑定",
			"綁定",
			"확 인",
			"",
			"",
			""
	};

	public static final String FINDPASSWORD_TITLE[] = {
			"找回密码",
			"找回密碼",
			"비밀번호 찾기",
			"",
			"",
			""
	};

	/**
	 * The Chinese entries contain a newline that splits the button label over two lines, while the
	 * Korean entry stays on one line.
	 */
	public static final String FINDPASSWORD_GETCODE[] = {
			"获取\n验证码",
			"獲取\n驗證碼",
			"인증번호 받기",
			"",
			"",
			""
	};
	public static final String FINDPASSWORD_FORGOTUSERNAME[] = {
			"忘记帐号",
			"忘記帳號",
			"계정 찾기",
			"",
			"",
			""
	};
	public static final String FINDPASSWORD_INPUTBOUNDEMAILORMOBILE[] = {
			"请输入绑定的邮箱/手机",
			"請輸入綁定的郵件信箱／手機",
			"이메일 주소를 입력해주세요",
			"",
			"",
			""
	};
	public static final String FINDPASSWORD_INPUTACCOUNT[] = {
			"请输入帐号",
			"請輸入帳號",
			"계정을 입력해주세요",
			"",
			"",
			""
	};
	public static final String FINDPASSWORD_RESETPASSWORD[] = {
			"重置密码",
			"重置密碼",
			"비밀번호 변경",
			"",
			"",
			""
	};					
	public static final String FINDPASSWORD_INPUTCHECKCODE[] = {
			"请输入验证码",
			"請輸入驗證碼",
			"인증번호를 입력해주세요",
			"",
			"",
			""
	};
	public static final String FINDPASSWORD_INPUTPASSWROD[] = {
			"输入新密码",
			"輸入新密碼",
			"새 비밀번호를 입력하세요.",
			"",
			"",
			""
	};
	public static final String FINDPASSWORD_CHECKPASSWROD[] = {
			"确认新密码",
			"確認新密碼",
			"새 비밀번호를 확인하세요.",
			"",
			"",
			""
	};
	public static final String FINDPASSWORD_REGETCODE[] = {
			"重新获取验证码",
			"重新獲取驗證碼",
			"인증번호 재 발송",
			"",
			"",
			""
	};
	public static final String FINDPASSWORD_FOUNDACCTOUNT[] = {
			"找回帐号",
			"找回帳號",
			"계정 찾기",
			"",
			"",
			""
	};		
	public static final String FINDPASSWORD_EMAILERROR[] = {
			"输入的邮箱/手机格式错误",
			"輸入的郵件信箱/手機格式錯誤",
			"올바른 이메일 주소를 입력해주세요",
			"",
			"",
			""
	};
	/**
	 * Each populated entry keeps a literal "xxx" marker where the destination belongs, so the text
	 * as stored here shows that marker until it is substituted.
	 */
	public static final String FINDPASSWORD_SENDACCOUNTPROMPT[] = {
			"帐号已发送到 xxx",
			"帳號已發送到 xxx",
			"계정이 xxx로 발송됐습니다. ",
			"",
			"",
			""
	};
	/**
	 * Same literal "xxx" marker as the previous table, placed mid-sentence in the Korean entry
	 * rather than at the end.
	 */
	public static final String FINDPASSWORD_SENDCODEPROMPT[] = {
			"验证码已发送到 xxx",
			"驗證碼已發送到 xxx",
			"인증번호가 xxx메일로 발송됐습니다.",
			"",
			"",
			""
	};
	public static final String SECURITYPROMPT_TITLE[] = {
			"帐号安全提示",
			"帳號安全提示",
			"계정 보안 알림",
			"",
			"",
			""
	};
	public static final String SECURITYPROMPT_BINDNOW[] = {
			"现在绑定",
			"現在綁定",
			"회원 가입",
			"",
			"",
			""
	};
	public static final String SECURITYPROMPT_LINKNOW[] = {
			"现在关联",
			"現在關聯",
			"지금 연동",
			"",
			"",
			""
	};
	public static final String SECURITYPROMPT_UNBIND[] = {
			"以后再说",
			"以後再說",
			"다음에 하기",
			"",
			"",
			""
	};
	public static final String SECURITYPROMPT_SAYBIND[] = {
			"您尚未绑定您的飞流通行证帐号，绑定后即可在多设备上同步游戏资料，进行帐号密码安全找回。是否现在设置？",
			"您尚未綁定網樂帳號，綁定後即可以在多個設備上同步遊戲資料，進行帳號密碼安全找回。是否現在設置？",
			"회원 가입을 하시겠습니까? 현재의 계정정보로 회원 가입을 하여 더욱 편리하고 다양한 기능으로 계정을 관리해보세요",
			"",
			"",
			""
	};
	public static final String SECURITYPROMPT_SAYLINK[] = {
			"您当前帐号安全性较低，请尽快将您的帐号关联至手机或邮箱，关联后即可使用关联手机或邮箱登录并找回帐号和密码。",
			"您當前帳號安全性較低，請盡快將您的帳號關聯至手機或郵件信箱登錄遊戲，帳號密碼遺失時可以進行安全找回。",
			"계정을 이메일과 연동해주세요.\n계정을 연동하시면 이메일로 게임에 로그인 할 수 있으며 계정정보를 분실하였을때 안전하게 찾을 수 있습니다.",
			"",
			"",
			""
	};
	public static final String ACCOUNTSECUTITYSETTING_TITLE[] = {
			"帐号安全设置",
			"帳號安全設置",
			"계정보안설정",
			"",
			"",
			""
	};
	public static final String ACCOUNTSECUTITYSETTING_INPUTEMAIL[] = {
			"请输入邮箱或手机号",
			"請輸入郵件信箱或手機號碼",
			"이메일 주소를 입력해주세요",
			"",
			"",
			""
	};
	public static final String ACCOUNTSECUTITYSETTING_GETCODE[] = {
			"获取验证码",
			"獲取驗證碼",
			"인증번호 받기",
			"",
			"",
			""
	};

	public static final String ACCOUNTSECUTITYSETTING_CHECKFINISH[] = {
			"完成验证",
			"完成驗證",
			"인증완료",
			"",
			"",
			""
	};
	public static final String ACCOUNTSECUTITYSETTING_INPUTEMAILFORFINDPASSWORD[] = {
			"输入的邮箱或手机号用于找回密码！",
			"郵件信箱/手機號碼可以用於找回密碼",
			"이메일로 비밀번호를 찾을 수 있습니다.",
			"",
			"",
			""
	};
	public static final String ACCOUNTSECUTITYSETTING_CHECKCODEERROR[] = {
			"输入的验证码错误",
			"輸入的驗證碼錯誤",
			"잘못된 인증번호입니다.",
			"",
			"",
			""
	};

	/**
	 * The remaining tables supply the title, message, button labels and follow-up hint of the
	 * permission request dialog, all read by the same LANGUAGEINDEX.
	 */
	public static final String PERMISSION_ALERTDIALOGSETTITLE[] = {
			"温馨提示",
			"溫馨提示",
			"접근권한 안내",
			"",
			"",
			""
	};

	public static final String PERMISSION_ALERTDIALOGSETMESSAGE[] = {
			"选择确定出现的界面中请选择允许授权，否则游戏将无法正常运行！",
			"請在接下來的權限授權彈框中選擇允許授權，否則遊戲將無法允許！",
			"권한에 동의해주세요. 권한에 동의하지 않을 경우 게임이 정상적으로 작동하지 않을 수 있습니다.",
			"",
			"",
			""
	};
	public static final String PERMISSION_ALERTDIALOGSETPOSITIVE[] = {
			"确认",
			"確認",
			"확인",
			"",
			"",
			""
	};
	
	public static final String PERMISSION_ALERTDIALOGSETNEGATIVE[] = {
			"取消",
			"取消",
			"취소",
			"",
			"",
			""
	};
	
	/**
	 * Shown as a follow-up hint pointing the user to the device settings to grant the permission.
	 */
	public static final String PERMISSION_ALERTDIALOGSETNO[] = {
			"请在设置中打开权限",
			"請在設置中打開權限",
			"단말기의 설정에서 권한을 조정할 수 있습니다.",
			"",
			"",
			""
	};
}
