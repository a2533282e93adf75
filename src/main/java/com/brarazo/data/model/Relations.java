/*
 * Holds a relation label, its numeric id and an int selected value, with accessors for each.
 */
package com.brarazo.data.model;

public class Relations {
    private String relation;
    private int relation_id;
    private int selected;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(int relation_id) {
        this.relation_id = relation_id;
    }

    /**
     * Returns the label itself, so string conversion shows the relation text, or null when
     * relation is unset.
     */
    @Override
    public String toString() {
        return relation;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
