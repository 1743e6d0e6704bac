package engine;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native engine, which can't be built here. Robolectric shadows (the Shadow*
 * classes beside this one, listed in robolectric.properties) take every native call Java makes
 * into the engine; each is recorded here with its arguments, in order, and printed. The calls the
 * engine makes into Java (the JNI classes' private static methods) are made only when a test or
 * the start asks for them through {@link #call}.
 */
public class Engine {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void record(String method, Object... args) {
		StringBuilder call = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			call.append(i == 0 ? "" : ", ").append(arg instanceof byte[] ? new String((byte[]) arg).trim() : arg == null ? "null" : arg instanceof String ? arg : arg instanceof Number || arg instanceof Boolean ? arg : arg.getClass().getSimpleName());
		}
		String line = call.append(')').toString();
		calls.add(line);
		System.out.println("[engine] " + line);
	}

	/**
	 * The calls so far that start with one of the prefixes, in order.
	 */
	public static List<String> calls(String... prefixes) {
		List<String> found = new ArrayList<String>();
		synchronized (calls) {
			for (String call : calls) {
				for (String prefix : prefixes) {
					if (call.startsWith(prefix)) {
						found.add(call);
						break;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Calls the static method of that name and argument count, whatever its access, as the
	 * engine does through JNI.
	 */
	public static Object call(Class<?> jniClass, String method, Object... args) {
		for (Method candidate : jniClass.getDeclaredMethods()) {
			if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
				try {
					candidate.setAccessible(true);
					return candidate.invoke(null, args);
				} catch (Exception e) {
					throw new IllegalStateException(method + Arrays.toString(args), e);
				}
			}
		}
		throw new IllegalArgumentException("no " + method + " with " + args.length + " arguments in " + jniClass);
	}

	/**
	 * Waits up to the given time for a call that starts with prefix; calls reach the engine on the
	 * GL thread too.
	 */
	public static boolean waitFor(String prefix, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			synchronized (calls) {
				for (String call : calls) {
					if (call.startsWith(prefix)) {
						return true;
					}
				}
			}
			Thread.sleep(5);
		} while (System.currentTimeMillis() < end);
		return false;
	}
}
