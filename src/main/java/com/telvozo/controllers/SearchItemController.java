/*
 * Builds a search pop-up with a name field followed by one input row per attribute, and returns
 * the entered criteria through a result array. init must run first: it resets state and lays out
 * the rows, using a combo box of the defined values for many-valued attributes and a free text
 * field for the others. The search button turns each input into an attribute-id/value pair, stores
 * them with the name, and closes the stage.
 */
package com.telvozo.controllers;

import com.telvozo.pos.ticket.Attribute;
import com.telvozo.pos.ticket.AttributeProduct;
import com.telvozo.pos.ticket.AttributeValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class SearchItemController {

    @FXML
    GridPane main_search_item;
    private List<Attribute> attributes;
    /**
     * Maps each attribute id to its input, which is either a ComboBox or a TextField; valid relies
     * on these being the only two kinds.
     */
    private HashMap<Integer, Node> componentAttributes;
    private Stage stage;
    /**
     * Slot 0 holds the criteria list, slot 1 the name text, slot 2 a Boolean that becomes true
     * only when the search button is pressed.
     */
    private Object[] result;
    private double width = 600;
    private double height = 270;
    private List<AttributeProduct> attributesValues;
    private TextField text_nom;

    public void init(Stage stage, List<Attribute> attributes) {
        this.stage = stage;
        this.attributes = attributes;
        componentAttributes = new HashMap<>();
        attributesValues = new ArrayList<>();
        result = new Object[3];
        result[0] = null;
        result[1] = null;
        result[2] = false;
        buildComponent();

    }

    private void buildComponent() {
        // Row 0 always holds the name field, so attribute rows start at row 1 and the button lands
        // at row attributes.size() + 1.
        int i = 0;
        //creation du nom
        GridPane first_pane = new GridPane();
        first_pane.setPrefHeight(height * 0.2);
        first_pane.setPrefWidth(width);
        first_pane.setHgap(2.0);
        first_pane.setVgap(2.0);
        Label label = new Label("Nom");
        label.setPrefWidth(first_pane.getPrefWidth() * 0.4);
        label.setPrefHeight(first_pane.getPrefHeight());
        first_pane.add(label, 0, 0);
        text_nom = new TextField();
        text_nom.setPrefWidth(first_pane.getPrefWidth() * 0.6);
        text_nom.setPrefHeight(first_pane.getPrefHeight());
        first_pane.add(text_nom, 1, 0);
        main_search_item.add(first_pane, 0, i);
        i++;
        for (Attribute attribute : attributes) {
            //create pane for attribute
            GridPane pane = new GridPane();
            pane.setPrefHeight(height * 0.2);
            pane.setPrefWidth(width);
            pane.setHgap(2.0);
            pane.setVgap(2.0);
            //create name attribute
            Label name_attribute = new Label(attribute.getName());
            name_attribute.setPrefWidth(pane.getPrefWidth() * 0.4);
            name_attribute.setPrefHeight(pane.getPrefHeight());
            pane.add(name_attribute, 0, 0);
            //create list attribute value if it is a many attribute
            if (attribute.isMany_value()) {
                ComboBox newList = new ComboBox();
                newList.setPrefWidth(pane.getPrefWidth() * 0.6);
                newList.setPrefHeight(pane.getPrefHeight());
                // Items are the plain value strings, not value objects, so valid casts the
                // selection to String.
                for (AttributeValue value : attribute.getValues()) {
                    newList.getItems().add(value.getValue());
                }
                componentAttributes.put(attribute.getId(), newList);

                pane.add(newList, 1, 0);
            } else {
                TextField newtext = new TextField();
                newtext.setPrefWidth(pane.getPrefWidth() * 0.6);
                newtext.setPrefHeight(pane.getPrefHeight());
                componentAttributes.put(attribute.getId(), newtext);

                pane.add(newtext, 1, 0);
            }
            main_search_item.add(pane, 0, i);
            i++;
        }
        //creation du bouton de recherche
        Button btn_search = new Button("Rechercher");
        btn_search.getStyleClass().add("bg-82ae6e");
        btn_search.setPrefWidth(width);
        btn_search.setPrefHeight(height * 0.2);
        btn_search.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                valid();
            }
        });
        main_search_item.add(btn_search, 0, i);
    }

    /**
     * An unselected combo box gives null and is skipped, but a text field gives its text even when
     * empty, so untouched text attributes still add a pair with value "". Key order of the HashMap
     * decides the list order.
     */
    private void valid() {
        for (int idAttribute : componentAttributes.keySet()) {
            AttributeProduct attributeProduct = new AttributeProduct();
            attributeProduct.setId_attribute(idAttribute);
            Node attribute_component = componentAttributes.get(idAttribute);
            String value;
            if (attribute_component instanceof ComboBox) {
                value = (String) ((ComboBox) attribute_component).getSelectionModel().getSelectedItem();
            } else {
                value = ((TextField) attribute_component).getText();
            }
            if (value != null) {
                attributeProduct.setValue(value);
                attributesValues.add(attributeProduct);
            }

        }
        result[0] = attributesValues;
        // The name is stored as typed, with no trimming, and may be empty.
        result[1] = text_nom.getText();
        result[2] = true;
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Closes without filling the result, so slot 2 stays false.
     */
    public void closePopUp() {
        stage.close();
    }

}
