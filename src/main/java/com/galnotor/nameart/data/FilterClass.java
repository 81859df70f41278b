/*
 * Filter settings saved as the filte_json entry. Gson uses the no-argument constructor, so fields
 * missing from saved JSON keep id 0 and both vignette values 1.0.
 */
package com.galnotor.nameart.data;

public class FilterClass {
    public int id = 0;
    public float vignetteStart = 1.0f;
    public float vignetteEnd = 1.0f;

    @Override
    public String toString() {
        return "FilterClass{" +
                "id=" + id +
                ", vignetteStart=" + vignetteStart +
                ", vignetteEnd=" + vignetteEnd +
                '}';
    }
}
