/*
 * Declares a logging contract with five levels: trace, debug, inform, warn and error. Each takes a
 * plain message, debug, warn, error and inform also accept a Throwable, and isTraceEnabled reports
 * whether trace output is on.
 */
package mobi.normerio.lib.log;

public interface Logger {

	public abstract void trace(String methodName, String message);

	public abstract void trace(String message);

	public abstract void inform(String message);

	public abstract void debug(String message);

	public abstract void debug(String format, String param);

	public abstract void warn(String message);

	public abstract void error(String message);

	public abstract boolean isTraceEnabled();

	public abstract void debug(String message, Throwable t);

	public abstract void warn(String message, Throwable t);

	public abstract void error(String message, Throwable t);

	public abstract void inform(String message, Throwable t);

}
