/*
 * A year group for the expandable CR list, titled by its year string and holding that year's
 * TitleCR children.
 */
package com.tordarel.coutras.activities;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

class AnneeCR extends ExpandableGroup<TitleCR> {

    public AnneeCR(String anneeCR, List<TitleCR> items) {
        super(anneeCR, items);
    }
}
