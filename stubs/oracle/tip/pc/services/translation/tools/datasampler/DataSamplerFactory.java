// Stand-in for the host platform's SDK: creates the data sampler for a sample format.
package oracle.tip.pc.services.translation.tools.datasampler;

public class DataSamplerFactory {

    private static final DataSamplerFactory INSTANCE = new DataSamplerFactory();

    public static DataSamplerFactory getInstance() throws DataSamplerException {
        return INSTANCE;
    }

    public DataSampler createDataSampler(SampleDataFormat format) throws DataSamplerException {
        return format == SampleDataFormat.XML ? new XMLDataSampler() : new JSONDataSampler();
    }
}
