/*
 * Finds Throwable's public addSuppressed(Throwable) method by reflection once, in the static
 * initializer, and exposes it as addSuppressedMethod, which stays null if no such method is found.
 */
package throwable;

import java.lang.reflect.Method;

import util.Preconditions;

public abstract class ThrowableMethods
{
	public static final Method addSuppressedMethod;

    static 
    {
        Method methods[] = Throwable.class.getMethods();
        Preconditions.checkNotNullValue(methods, "throwableMethods");
        int i = methods.length;
        Method method = null;
        for(int j = 0; j < i; j++)
        {
            Method candidate = methods[j];
            if(Preconditions.areEqual(candidate.getName(), "addSuppressed"))
            {
                Class parameterTypes[] = candidate.getParameterTypes();
                Preconditions.checkNotNullValue(parameterTypes, "it.parameterTypes");
                Class parameterType;
                // Only a single-parameter overload qualifies; any other arity gives null, which
                // never equals Throwable.class.
                if(parameterTypes.length == 1)
                    parameterType = parameterTypes[0];
                else
                    parameterType = null;
                if(Preconditions.areEqual(parameterType, Throwable.class))
                {
                    method = candidate;
                    // The first matching method is kept and the scan stops.
                    break;
                }
            }
        }
        addSuppressedMethod = method;
        // Searches for getSuppressed as well; the result is not kept.
        int k = methods.length;
        for(int l = 0; l < k && !Preconditions.areEqual(methods[l].getName(), "getSuppressed"); l++) {}
    }
}
