package draberia.jpyinglian.com.littlerocket_cus.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One search history entry in the local database; rows are kept in the order names were searched.
 */
@Table(name = "SearchNameKind")
public class SearchNameKind {
    @Column(name = "id", isId = true)
    private int id;//自增主键
    /**
     * The stored column name comes from the annotation, so renaming the field does not rename the
     * column.
     */
    @Column(name = "searchName")
    private String searchName;//搜索关键字

    /**
     * Only the name is exposed. The key is left to the database layer.
     */
    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
