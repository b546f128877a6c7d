package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Flag that a class or method is used for a specific version of the protocol.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtocolVersion {

	/**
	 * Protocol version.
	 */
	int version();

}
