/*
 * Holds a total, kept as a String, and a list of ContractCount; both constructors are
 * package-private.
 */
package cn.alveria.model;

import java.util.List;

public class MainClassData {

    /**
     * Kept as text; nothing here parses it or relates it to contractCount.
     */
    private String total;
    private List<ContractCount> contractCount;

    MainClassData() {
    }

    MainClassData(String total, List<String> banner, List<ContractCount> contractCount) {
        this.total = total;
        this.contractCount = contractCount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<ContractCount> getContractCount() {
        return contractCount;
    }

    public void setContractCount(List<ContractCount> contractCount) {
        this.contractCount = contractCount;
    }
}
