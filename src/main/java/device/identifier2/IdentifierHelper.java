package device.identifier2;

import android.content.Context;

/**
 * Static facade over IdentifierProvider. Every call looks the provider up again from the given
 * Context and holds no state of its own.
 */
public class IdentifierHelper
{

	/**
	 * 检查当前设备是否支持标识符服务
	 * 
	 * @return true表明当前设备支持
	 */
	public static boolean isSupported(Context context)
	{
    // The provider is fetched per call, so support can be checked and identifiers read without
    // keeping any instance between calls.
    IdentifierProvider provider = IdentifierProvider.getProvider(context);
    return provider.isSupported();
  }

	/**
	 * 获取OAID标识符
	 * 
	 * @return OAID标识符
	 */
	public static String getOaid(Context context)
	{
    IdentifierProvider provider = IdentifierProvider.getProvider(context);
    return provider.getOaid();
  }

	/**
	 * 获取Vaid标识符
	 * 
	 * @return Vaid标识符
	 */
	public static String getVaid(Context context)
	{
    IdentifierProvider provider = IdentifierProvider.getProvider(context);
    return provider.getVaid();
  }

	/**
	 * 获取标识符
	 * 
	 * @param key 标识符key
	 * @return 根据key返回相应的信息
	 */
	public static String getStringValue(Context context, String key)
	{
    // The key is passed through unchanged and its meaning is left to the provider.
    IdentifierProvider provider = IdentifierProvider.getProvider(context);
    return provider.getStringValue(key);
  }

	/**
	 * 根据key值获取对应的id值
	 * 
	 * @param context Application Context
	 * @param key 指定key
	 * @return key对应的值
	 */
	public static String getValueByKey(Context context, String key)
	{
    IdentifierProvider provider = IdentifierProvider.getProvider(context);
    return provider.getValueByKey(key);
  }

}
