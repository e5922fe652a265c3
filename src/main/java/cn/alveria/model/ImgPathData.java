package cn.alveria.model;

/**
 * Reply of an image upload: the stored image's path.
 */
public class ImgPathData {

    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
