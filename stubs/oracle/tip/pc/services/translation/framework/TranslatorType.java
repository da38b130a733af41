// Stand-in for the host platform's SDK: native formats a translator can be asked for.
package oracle.tip.pc.services.translation.framework;

public enum TranslatorType {
    AVRO
}
