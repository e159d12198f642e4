/*
 * Serializable plain holder for a category's numeric id, name and englishNmae.
 */
package company.szkj.composition.entity;

import java.io.Serializable;

public class CategoryEntity implements Serializable {
    public int id;
    public String name;
    public String englishNmae;
}
