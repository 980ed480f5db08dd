/*
 * Plain JUnit tests for library pieces that need no Android runtime. They cover Kotlin property
 * references and lambdas, SharedHelpers, the dispatch of dropped payloads into a
 * ClientHealthMetricsStore, the WorkerFactory, and the Facebook login result objects. Each test
 * builds its objects directly, and an anonymous store records what it is handed.
 */
package app;

import static org.junit.Assert.*;

import app.factory.PayloadDispatcher;
import app.factory.WorkerFactory;
import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginResult;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import java.util.*;
import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.KPropertyRef0Impl;
import kotlin.jvm.internal.SharedHelpers;
import kotlin.jvm.internal.KLambda;
import org.junit.Test;

/** Library fragments that need no Android runtime (kotlin.* can't load inside Robolectric's sandbox). */
public class LibraryFragmentsTest {
    /**
     * Empty owner class for the property references below; no property x or y exists on it, which
     * is why get cannot reach a real getter.
     */
    static class Foo {
    }

    /**
     * Arity 1 goes to KLambda, and that is what getArity reports.
     */
    static class Render extends KLambda<String> implements Function1<Integer, String> {
        Render() {
            super(1);
        }

        @Override
        public String invoke(Integer i) {
            return "#" + i;
        }
    }

    @Test
    public void propertyReferencesAndLambdas() {
        // The arguments are owner class, name, JVM signature and flags 0, with no bound receiver.
        KPropertyRef0Impl ref = new KPropertyRef0Impl(Foo.class, "x", "getX()I", 0);
        assertEquals("x", ref.getName());
        assertEquals("property x (Kotlin reflection is not available)", ref.toString());
        // A reference built from the KClass for Foo has to equal the one built from the Java class
        // and hash the same.
        KPropertyRef0Impl fromKClass = new KPropertyRef0Impl(Reflection.getOrCreateKotlinClass(Foo.class), "x", "getX()I");
        assertEquals(ref, fromKClass);
        assertEquals(ref.hashCode(), fromKClass.hashCode());
        assertNotEquals(ref, new KPropertyRef0Impl(Foo.class, "y", "getY()I", 0));
        // A bound receiver makes a reference unequal even when owner, name and signature all
        // match.
        assertNotEquals(ref, new KPropertyRef0Impl("bound", Foo.class, "x", "getX()I", 0));
        // Without kotlin-reflect the getter is not available (it used to end in `throw null`).
        assertThrows(KotlinReflectionNotSupportedError.class, ref::get);
        // Overriding get mimics a compiler-made subclass, and invoke then returns whatever get
        // returns.
        KPropertyRef0Impl generated = new KPropertyRef0Impl(Foo.class, "x", "getX()I", 0) {
            @Override
            public Object get() {
                return 7;
            }
        };
        assertEquals(7, generated.invoke());

        Render lambda = new Render();
        assertEquals(1, lambda.getArity());
        // The string lists the parameter and return types from the Function1 type arguments.
        assertEquals("Function1<java.lang.Integer, java.lang.String>", lambda.toString());
    }

    @Test
    public void helpersInterleaveSearchAndName() {
        // Characters are taken alternately from the first and the second string: a, b, c, d, e.
        assertEquals("abcde", SharedHelpers.interleave("ace", "bd"));
        // Lengths 1 and 2 are refused, and so are lengths 3 and 1; only the 3 and 2 pair passes.
        assertThrows(IllegalArgumentException.class, () -> SharedHelpers.interleave("a", "bc"));
        assertThrows(IllegalArgumentException.class, () -> SharedHelpers.interleave("abc", "b"));

        int[] sorted = {1, 3, 5};
        // These expectations fit the usual miss result of minus the insertion point minus one: 4
        // among the first three entries would go in at 2, giving -3; 5 is found at index 2; with 0
        // entries searched, the insertion point is 0, giving -1.
        assertEquals(-3, SharedHelpers.binarySearch(3, 4, sorted));
        assertEquals(2, SharedHelpers.binarySearch(3, 5, sorted));
        assertEquals(-1, SharedHelpers.binarySearch(0, 3, sorted));

        // 0 and 1 have names, and any other value gives Invalid.
        assertEquals("Normal", SharedHelpers.fontStyleName(0));
        assertEquals("Italic", SharedHelpers.fontStyleName(1));
        assertEquals("Invalid", SharedHelpers.fontStyleName(2));

        // Each call returns a new empty ArrayList, never a shared one.
        Object list = SharedHelpers.INSTANCE.construct();
        assertEquals(new ArrayList<>(), list);
        assertNotSame(list, SharedHelpers.INSTANCE.construct());
    }

    @Test
    public void droppedPayloadsAreRecordedAndWorkerIsBuilt() {
        List<String> recorded = new ArrayList<>();
        // Only recordLogEventDropped matters here; it writes count, reason and source as one
        // string.
        ClientHealthMetricsStore store = new ClientHealthMetricsStore() {
            @Override
            public void recordLogEventDropped(long count, LogEventDropped.Reason reason, String source) {
                recorded.add(count + " " + reason + " " + source);
            }

            @Override
            public ClientMetrics loadClientMetrics() {
                return null;
            }

            @Override
            public void resetClientMetrics() {
            }
        };
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("src", 3);
        // Each source's count is reported once under the reason INVALID_PAYLOD, and execute
        // returns null.
        assertNull(new PayloadDispatcher(store, counts).execute());
        assertEquals(Collections.singletonList("3 INVALID_PAYLOD src"), recorded);

        // Seven providers are passed, and only the last one, the store, returns something.
        WorkerFactory factory = new WorkerFactory(() -> null, () -> null, () -> null, () -> null, () -> null, () -> null, () -> store);
        Object worker = factory.get();
        assertTrue(worker instanceof Uploader);
        // Each get builds a new Uploader instead of caching one.
        assertNotSame(worker, factory.get());
    }

    @Test
    public void facebookCallbackManagerAndLoginResult() {
        assertNotNull(CallbackManager.Factory.create());

        AccessToken token = new AccessToken();
        Set<String> granted = Collections.singleton("email");
        Set<String> denied = Collections.emptySet();
        // This constructor leaves the authentication token null.
        LoginResult result = new LoginResult(token, granted, denied);
        assertNull(result.getAuthenticationToken());
        assertEquals(granted, result.getRecentlyGrantedPermissions());
        // Passing a null authentication token to the four-argument constructor gives a result
        // equal to the three-argument one.
        assertEquals(result, new LoginResult(token, null, granted, denied));
        AuthenticationToken auth = new AuthenticationToken();
        assertSame(auth, new LoginResult(token, auth, granted, denied).getAuthenticationToken());
    }
}
