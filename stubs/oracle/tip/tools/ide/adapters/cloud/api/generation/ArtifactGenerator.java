// Stand-in for the host platform's SDK: a generator of one kind of runtime artifact.
package oracle.tip.tools.ide.adapters.cloud.api.generation;

public interface ArtifactGenerator {
}
