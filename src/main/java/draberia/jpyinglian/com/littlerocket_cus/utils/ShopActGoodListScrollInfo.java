package draberia.jpyinglian.com.littlerocket_cus.utils;

/**
 * One row of the shop's expanded goods list: a category ("分类", with its name and group
 * position) or a goods row ("商品").
 */
public class ShopActGoodListScrollInfo {
    private String typeName;//分类 或 商品
    private String name;//分类名称
    private int position;//分类在列表中的位置

    /**
     * Rows are told apart by this text, either 分类 or 商品.
     */
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set for category rows. A row with no value set reads 0.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
