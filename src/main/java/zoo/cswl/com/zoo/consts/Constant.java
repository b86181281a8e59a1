/*
 * Gathers the endpoint strings the app posts to. Two base addresses can be overridden with JVM
 * system properties. Every endpoint is built by concatenation when the class initializes, so a
 * property must be set before Constant is first accessed, and later changes to it have no effect.
 */
package zoo.cswl.com.zoo.consts;

public class Constant {
	//公共地址
	public static final String PRODUCT_NAME = "sx";
	public static final String PRODUCT_CODE = "3";//接口码
	//扫一扫记录服务器，可用系统属性 zoo.scanserver 指定
	public static final String BASE_URL = System.getProperty("zoo.scanserver", "http://www.company.example/");
	//动物园扫一扫识别后的跳转地址
	public static final String SCAN_RECOD = BASE_URL+"show/app/scan/getUserReadRUid";
	//扫一扫结果存储到本地后启动的广播
	public static final String SCAN_INTENT = "com.cydanex.sx.andriod.scan";

	//接口服务器，可用系统属性 zoo.server 指定
	public static final String SX_SERVER = System.getProperty("zoo.server", "http://203.0.113.10:8000");
	
	//publicinfo
	public static final String SX_PUBLIC = SX_SERVER+"/inform/list";
	/**
	 * The server base has no trailing slash, so each path here starts with one; the scan base is
	 * joined to a path without a leading slash.
	 */
	public static final String SX_PUBLICINFODETAIL = SX_SERVER+"/inform/byid";

	
	//signinfo
	public static final String SX_SIGNDOWM = SX_SERVER+"/sign/sign";
	public static final String SX_SIGN =SX_SERVER+"/sign/detail";
	
	//personsinfo
	public static final String SX_PERSONINFO= SX_SERVER+"/user/show";
	public static final String SX_MODIFY =SX_SERVER+"/user/Uuser";
	public static final String SX_CHANGEPHOTO = SX_SERVER+"/user/photo";
	public static final String SX_REGIST = SX_SERVER+"/user/add";
	public static final String SX_LOGIN = SX_SERVER+"/user/login";
	/**
	 * Unlike the other paths it ends with a slash, so anything appended to it becomes a path
	 * segment under it.
	 */
	public static final String SX_SORTRULE = SX_SERVER+"/html/";
	public static final String SX_ANIMALLIST = SX_SERVER+"/category/list";
	public static final String SX_ANIMALDETAIL = SX_SERVER+"/category/detaild";
	public static final String SX_FADEBACK = SX_SERVER+"/suggest/insert";
	
	
	//upload pictrue
	public static final String SX_DRAWINFO = SX_SERVER+"/scrawl/scrawl.html";
	
	
	public static final String SX_STORYLIST = SX_SERVER+"/story/list";
	public static final String SX_STORYDETAIL = SX_SERVER+"/story/text";
	
}
