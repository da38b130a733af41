// Stand-in for the host platform's SDK: formats of sample documents a data sampler reads.
package oracle.tip.pc.services.translation.tools.datasampler;

public enum SampleDataFormat {
    JSON,
    XML
}
