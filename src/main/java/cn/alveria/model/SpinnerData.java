package cn.alveria.model;

/**
 * One choice of the resident search type list. type is set for the adult/child choices, sfXy for
 * the signed/renewal choices.
 */
public class SpinnerData {

    private String type;
    private String name;
    private String sfXy;

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSfXy(String sfXy) {
        this.sfXy = sfXy;
    }
}
