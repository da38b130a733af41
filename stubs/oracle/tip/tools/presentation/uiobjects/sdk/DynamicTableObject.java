// Stand-in for the host platform's SDK: an editable table of string rows under column headers.
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.List;

public class DynamicTableObject implements IDynamicTableObject {

    private final String[] headers;
    private List<String[]> rows;

    public DynamicTableObject(String[] headers, List<String[]> rows) {
        this.headers = headers;
        this.rows = rows;
    }

    public String[] getHeaders() {
        return headers;
    }

    public List<String[]> getRows() {
        return rows;
    }

    public void setRows(List<String[]> rows) {
        this.rows = rows;
    }
}
