package es.dorvevo.icex;

import dagger.ObjectGraph;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: fetches any binding of the running program's graph, also those that the module
 * does not list as an entry point (Dagger's get() takes only those).
 */
public final class TestGraph {

    private TestGraph() {}

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        // Uses the application's live graph, so each binding fetched here is the same singleton
        // the application uses.
        ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        try {
            // If the graph class has no field of this name, the lookup throws and the test fails.
            Field injectableTypes = graph.getClass().getDeclaredField("injectableTypes");
            // The added key stays in the graph; a later call for the same type overwrites the same
            // entry.
            injectableTypes.setAccessible(true);
            // Dagger keys an interface's entry point by its name, a class's by its members key.
            ((Map<String, Class<?>>) injectableTypes.get(graph)).put(
                    (type.isInterface() ? "" : "members/") + type.getName(), type);
        } catch (ReflectiveOperationException e) {
            // Turns a checked reflection failure into a test failure.
            throw new AssertionError(e);
        }
        return graph.get(type);
    }
}
