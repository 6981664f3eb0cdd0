/*
 * Collects the image entries for one goods detail view; each GoodDetailImgInfo holds one URL, and
 * an unset list is null.
 */
package draberia.jpyinglian.com.littlerocket_cus.gson;

import java.util.ArrayList;

public class GoodDetailImgResult {
    /*商品图片的集合*/
    private ArrayList<GoodDetailImgInfo> goods_image;

    public ArrayList<GoodDetailImgInfo> getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(ArrayList<GoodDetailImgInfo> goods_image) {
        this.goods_image = goods_image;
    }
}
