/*
 * Builds a fixed, ordered configuration tree and returns it from createMap. createMap makes a root
 * map with one key, whose value is a capability map. addCapabilityProperties fills that capability
 * map with a "properties" map. Both methods use a local stack as a cursor: a pushed container
 * becomes the current target, and popping returns to its parent. Each call builds new maps, so
 * callers share no state.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Returns a new tree of LinkedHashMaps and ArrayLists on each call, with keys kept in the order
 * they are put.
 */
public class G_zhCN_components_android_config_data implements IJsonMapCreator {
    public G_zhCN_components_android_config_data() {
        // Boolean.FALSE unboxes to false, so the print never runs, but the class literal still
        // makes this class refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    @SuppressWarnings("unused")
    public Map<String, Object> createMap() {
        Stack<Object> mStack = new Stack<Object>();
        Map<String, Object> mInstance = new LinkedHashMap<String, Object>(1);
        mStack.push(mInstance);
        mInstance = (Map<String, Object>) mStack.peek();
        // The capability map is pushed before the put, so peek returns the same object for the put
        // and for the call below, which fills it in place.
        mStack.push(new LinkedHashMap<String, Object>(1));
        mInstance.put("com.nd.sdp.component.android-capabilities", mStack.peek());
        addCapabilityProperties((Map<String, Object>) mStack.peek());

        // Popping leaves the root on top, and peek then returns the root map with its single key.
        mStack.pop();
        mInstance = (Map<String, Object>) mStack.peek();
        return mInstance;
    }


    /**
     * add capability config properties
     *
     * @param mInstance capability root map
     */
    @SuppressWarnings("unused")
    private void addCapabilityProperties(Map<String, Object> mInstance) {
        // This stack is separate from the caller's and has the passed map at the bottom, so after
        // the final pop the cursor rests on that map again.
        Stack<Object> mStack = new Stack<Object>();
        /* properties */
        mStack.push(mInstance);
        mInstance = (Map<String, Object>) mStack.peek();
        // The capacity of 18 matches the 18 keys this method puts into the properties map:
        // ScreenOrientation, LaunchImage and 16 string entries.
        mStack.push(new LinkedHashMap<String, Object>(18));
        mInstance.put("properties", mStack.peek());
        mInstance = (Map<String, Object>) mStack.peek();
        // ScreenOrientation maps to an empty list, and nothing is added to it afterwards.
        mStack.push(new ArrayList<Object>(0));
        mInstance.put("ScreenOrientation", mStack.peek()); // properties.ScreenOrientation
        ArrayList<Object> aInstance = (ArrayList<Object>) mStack.peek();

        // Popping the list makes the properties map current again, so LaunchImage is added beside
        // ScreenOrientation and not inside it.
        mStack.pop();
        mInstance = (Map<String, Object>) mStack.peek();
        mStack.push(new LinkedHashMap<String, Object>(3));
        mInstance.put("LaunchImage", mStack.peek()); // properties.LaunchImage
        mInstance = (Map<String, Object>) mStack.peek();
        // LaunchImage holds three string entries: a default URL and two density keys with empty
        // strings.
        mInstance.put("default", "https://cdn.portal.example/v0.1/static/portal_app_skin/1080-1920-new.9.png");
        mInstance.put("xxxhdpi", "");
        mInstance.put("xxhdpi-2016x1080", "");
        /* properties LaunchImage*/
        mStack.pop();
        // The cursor moves back from LaunchImage to the properties map, and every later put adds a
        // flat string value.
        mInstance = (Map<String, Object>) mStack.peek();
        // Both flags are stored as the strings "true" and "false", not as Boolean values, so
        // readers must parse them.
        mInstance.put("usesCleartextTraffic", "true");
        mInstance.put("usesArm64V8a", "false");
        mInstance.put("LOCATION", "为您提供周边的服务信息与引导"); // properties.LOCATION
        mInstance.put("STORAGE", "为您提供下载及缓存文件服务"); // properties.STORAGE
        mInstance.put("PHONE", "为您提供信息推送和安全风控服务"); // properties.PHONE
        mInstance.put("CAMERA", "为您提供图片或视频的取用和上传服务"); // properties.CAMERA
        mInstance.put("MICROPHONE", "为您提供语音交互、语音搜索与客服电话服务"); // properties.MICROPHONE
        mInstance.put("SMS", "为您提供短信验证码、短信提醒服务"); // properties.SMS
        mInstance.put("InformationSecurity", "我们会采取符合业界标准、合理可行的安全防护措施保护您提供的个人信息安全，防止个人信息找到未经授权访问、公开披露、使用、修改、损坏或丢失。我们有行业先进的以数据为核心，围绕数据生命周期进行的数据安全管理体系，从组织建设、制度设计、人员管理、产品技术等方面多维度提升整个系统的安全性。关于我们对于您个人信息安全技术措施，您可查看相应产品或服务的隐私政策。"); // properties.InformationSecurity
        // The doubled backslash stores a literal backslash followed by n in the value, not a
        // newline character.
        mInstance.put("PermissionSettingExplain", "如要开启或关闭权限授予，请按照以下步骤操作：\\n1.打开手机设置\\n2.在应用列表内找到应用\\n3.点击进入，查看或修改权限设置"); // properties.PermissionSettingExplain
        // Each *_detail key shares its prefix with a short text put above, for example PHONE and
        // PHONE_detail.
        mInstance.put("PHONE_detail", "我们访问您的电话是为了:获取设备唯一标识，用于统计设备;播放音频前获取通话状态;搜索组件上报关键字时需要设备信息;获取用户手机的IMEI，用来唯一的标识用户;识别用户登录设备;公众号统计设计访问数量;文本消息匹配为电话号码时，点击后进行拨打电话;支付宝SDK获取用户设备信息;判断来电去电状态;访问手机状态;框架接入X5以及异常上报需要的权限;判断来电去电状态;密钥组件hermes-rx读取用户设备标识;判断来电去电状态;访问手机状态。"); // properties.PHONE_detail
        mInstance.put("STORAGE_detail", "我们访问您的存储是为了:框架提供日志存储sd卡需要;奖品图片读取显示;奖品图片下载;读音频文件;写音频文件;存储错误日志需要;存储错误日志需要;图片缓存需要;读取图片缓存需要;地点标记图片储存;地点标记图片读取;框架提供日志存储sd卡需要;保存图片到本地并分享;加载本地缓存的图片分享;框架提供日志存储sd卡需要;上传和编辑头像需要读写存储卡;上传和编辑头像需要读写存储卡;存放IM消息文件、图片等;发送消息时用户选择扩展存储卡文件;读取本地答谢、索花语音;下载答谢、索花语音到本地;存储日志;读取日志;读取数据和图片缓存;写入数据和图片缓存;读取数据和图片缓存;写入数据和图片缓存;下载词库;读取词库;框架提供日志存储sd卡需要;框架提供日志存储sd卡需要;读取缓存需要;读取本地文件需要;读取日志文件;框架提供日志存储sd卡需要;框架提供日志存储sd卡需要;视频下载;视频播放;自升级需要读取下载的apk文件;框架提供日志存储sd卡需要;存储错误日志需要;读取数据和图片缓存;写入数据和图片缓存;拍摄的视频存到本地;读取存入本地的拍摄视频;图片缓存;图片加载;下载网络组件图片到本地;读取下载下来的网络组件图片;存储日志;读取日志;框架提供日志存储sd卡需要;框架提供日志存储sd卡需要;密钥组件读取外部存储;密钥组件hermes-rx写入权限;框架提供日志存储sd卡需要;将习题答案数据持久化到外部存储空间;查看习题答案和附件资源;框架提供日志存储sd卡需要;存储视频文件;读取视频文件;框架提供日志存储sd卡需要。"); // properties.STORAGE_detail
        mInstance.put("MICROPHONE_detail", "我们访问您的麦克风是为了:拍摄视频需要的权限;发送语音消息需要的权限;索花留言和收花答谢可设置语音;录制视频同时需要录音权限;转增物品时可以附加语音留言。"); // properties.MICROPHONE_detail
        mInstance.put("LOCATION_detail", "我们访问您的位置是为了:无用权限;无用权限;用于进行网络定位;用于访问GPS定位;新浪分享请求地址;新浪分享请求地址;线下签到定位需要;线下签到定位需要;错误反馈定位需要;错误反馈定位需要。"); // properties.LOCATION_detail
        mInstance.put("SMS_detail", "我们访问您的短信是为了向您提供及时、准确的短信验证码、直接填入验证码输入框中，为您省去填写验证码的时间或短信提醒服务。"); // properties.SMS_detail
        mInstance.put("CAMERA_detail", "我们访问您的相机是为了:头像拍照功能;拍摄需要的权限;摄像需要;拍照;录制视频;拍摄需要的权限;摄像需要;拍照。"); // properties.CAMERA_detail
        /* properties */
        mStack.pop();
        mInstance = (Map<String, Object>) mStack.peek();
    }
}
