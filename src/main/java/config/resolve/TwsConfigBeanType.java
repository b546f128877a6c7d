/*
 * A Gson TypeToken subclass that captures TwsConfig.TwsConfigBean as a generic type for parsing.
 */
package config.resolve;

import com.google.gson.reflect.TypeToken;
import com.vivo.commonbase.bean.TwsConfig;

public final class TwsConfigBeanType extends TypeToken<TwsConfig.TwsConfigBean> {

}
