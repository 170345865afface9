/*
 * Turns an item with its chosen properties and options into one EditCartItem for the cart editing
 * list, emitted as a single-value Observable so it can serve as a flatMap function. The
 * description is built as HTML: a grey font block with one bullet line per property listing its
 * options, plus a bullet for a non-empty observation. That observation line is formatted through a
 * string resource of the adapter's fragment. Null property or option lists are treated as empty.
 */
package com.ellenia.direto.adapters;

import com.ellenia.direto.fragments.EditCartFragment;
import com.ellenia.direto.model.entity.Item;
import com.ellenia.direto.model.entity.Option;
import com.ellenia.direto.model.entity.Property;
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties;
import com.ellenia.direto.model.entity.wrapper.PropertyWithOptions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class EditCartItemMapper implements Func1<ItemWithProperties, Observable<EditCartAdapter.EditCartItem>> {
    final EditCartAdapter adapter;

    @Override
    public final Observable<EditCartAdapter.EditCartItem> call(ItemWithProperties data) {
        // 300 is only the starting capacity; the builder grows past it as needed.
        StringBuilder builder = new StringBuilder(300);
        builder.append("<font color=\"#8b8b8b\">");
        List<PropertyWithOptions> properties = data.getProperties();
        if (properties == null) {
            properties = new ArrayList<>();
        }
        for (PropertyWithOptions propertyWithOptions : properties) {
            // Each line starts with two spaces, three non-breaking-space entities and a bullet
            // character.
            builder.append("  &nbsp&nbsp&nbsp\u2022 ");
            Property property = propertyWithOptions.getProperty();
            // A missing property appends the text "null" as its name.
            builder.append(property != null ? property.getName() : null);
            builder.append(": ");
            boolean hasOptions = false;
            List<Option> options = propertyWithOptions.getOptions();
            if (options == null) {
                options = new ArrayList<>();
            }
            for (Option option : options) {
                String title = option.getName();
                Integer qty = option.getQuantity();
                // A quantity is written only when it is above 1: qty 3 gives "3x Cheese, ", while
                // null or 1 gives just "Cheese, ".
                if ((qty != null ? qty.intValue() : 0) > 1) {
                    builder.append(qty).append("x ");
                }
                builder.append(title).append(", ");
                hasOptions = true;
            }
            // Cuts the trailing ", " after the last option; a property without options keeps its
            // ": " ending.
            if (hasOptions) {
                builder.setLength(builder.length() - 2);
            }
            builder.append("<br/>");
        }
        Item item = data.getItem();
        if (item != null) {
            String observation = item.getObservation();
            if (!(observation == null || observation.length() == 0)) {
                builder.append("  &nbsp&nbsp&nbsp\u2022 ");
                EditCartFragment fragment = EditCartAdapter.getFragment(this.adapter);
                builder.append(fragment.getString(com.ellenia.burgerEBeerSorocaba.R.string.observation, observation));
                builder.append("<br/>");
            }
        }
        builder.append("</font>");
        builder.append("<br/>");
        // "<br/>" is five characters, so this removes exactly what the previous line added, and
        // the markup ends with "</font>".
        builder.setLength(builder.length() - 5);
        EditCartAdapter.EditCartItem editCartItem = new EditCartAdapter.EditCartItem();
        // Quantity 2 and name Burger give "2x Burger". A null item gives "nullx null" and a null
        // itemId.
        StringBuilder title = new StringBuilder()
                .append(String.valueOf(item != null ? item.getQuantity() : null))
                .append("x ");
        editCartItem.title = title.append(item != null ? item.name : null).toString();
        editCartItem.description = builder.toString();
        editCartItem.itemId = item != null ? item.getCartId() : null;
        return Observable.just(editCartItem);
    }

    public EditCartItemMapper(EditCartAdapter adapter) {
        this.adapter = adapter;
    }
}
