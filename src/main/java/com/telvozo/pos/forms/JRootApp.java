/*
 * Main Swing panel that hosts every JavaFX scene in one JFXPanel and owns the single database
 * connection shared by the three DataLogic objects. Start buttons lead to the login scene. The
 * closed-register controller calls openCaisse and openAppView, then shows currentScene. Handlers
 * go through run, so failures are logged, never thrown to JavaFX.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.AttributeController;
import com.telvozo.controllers.LoginController;
import com.telvozo.controllers.SearchItemController;
import com.telvozo.controllers.StockConsultationController;
import com.telvozo.dao.DataLogic;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.ticket.AttributeProduct;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The root of the program: a Swing panel whose JFXPanel shows the start scene, the PIN pad, then
 * the app view. It owns the database connection and the beans handed out by getBean.
 */
public class JRootApp extends JPanel implements AppView {

    /**
     * An action that may throw; on and run wrap it so that failures are logged rather than
     * propagated.
     */
    private interface Job {
        void run() throws Exception;
    }

    private final JFXPanel fxPanel = new JFXPanel();
    private final DataLogic db;
    private final DataLogicItems m_dlItems;
    private final DataLogicSales m_dlSales;
    /**
     * Cache keyed by class name. The two DAOs are put in at construction, so getBean returns these
     * shared instances instead of new ones.
     */
    private final Map<String, Object> beans = new HashMap<>();
    /**
     * Assigned on the FX thread by the constructor's runLater, so it stays null until that has
     * run.
     */
    private Scene startScene;
    /**
     * Built by openAppView and read by callers that then set it on fxPanel.
     */
    private Scene currentScene;
    private JFrame attributesFrame;

    /**
     * Opens the database named by the system property telvozo.db.url, creates its tables if they
     * do not exist, then shows the start scene.
     */
    public JRootApp() throws SQLException {
        super(new BorderLayout());
        // All three DataLogic objects share this one connection. Without the system property, an
        // H2 file database in the working directory is used.
        Connection connection = DriverManager.getConnection(System.getProperty("telvozo.db.url", "jdbc:h2:./telvozo"));
        db = new DataLogic(connection);
        // Runs before the DAOs are built; any SQL failure here aborts construction.
        db.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        m_dlItems = new DataLogicItems(connection);
        m_dlSales = new DataLogicSales(connection);
        beans.put(DataLogicItems.class.getName(), m_dlItems);
        beans.put(DataLogicSales.class.getName(), m_dlSales);
        add(fxPanel, BorderLayout.CENTER);
        // The FX runtime must outlive the popups and windows that close.
        Platform.setImplicitExit(false);
        // The nodes are made on this thread: when the FX thread loads the node classes while
        // JFXPanel.addNotify does so here, each waits for the other.
        Button sale = new Button("Vente");
        // Mode 0 is the sale button and 1 the management one; the mode is passed through to the
        // login controller.
        sale.setOnAction(on(() -> showLogin(0)));
        Button gestion = new Button("Gestion");
        gestion.setOnAction(on(() -> showLogin(1)));
        HBox start = new HBox(40, sale, gestion);
        start.setAlignment(Pos.CENTER);
        Platform.runLater(() -> {
            startScene = scene(start);
            fxPanel.setScene(startScene);
        });
    }

    /**
     * Called from a start button, so it runs on the FX thread. The controller gets startScene so
     * it can return there.
     */
    private void showLogin(int mode) throws IOException {
        FXMLLoader loader = load("/fxml/login.fxml");
        Scene scene = scene(loader.getRoot());
        ((LoginController) loader.getController()).init(this, mode, startScene);
        fxPanel.setScene(scene);
    }

    public JFXPanel getFxPanel() {
        return fxPanel;
    }

    public Scene getStartScene() {
        return startScene;
    }

    public Scene getCurrentScene() {
        return currentScene;
    }

    public DataLogicItems getM_dlItems() {
        return m_dlItems;
    }

    /**
     * Creates an unknown bean once, through its public no-argument constructor. A BeanFactoryApp
     * is first initialised with this app, and its getBean result is what gets cached and returned.
     * Nothing is cached when creation or init fails, and a null result is created again on the
     * next call.
     */
    @Override
    public Object getBean(String name) throws BeanFactoryException {
        Object bean = beans.get(name);
        if (bean == null) {
            try {
                bean = Class.forName(name).getConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new BeanFactoryException(ex);
            }
            if (bean instanceof BeanFactoryApp) {
                ((BeanFactoryApp) bean).init(this);
                bean = ((BeanFactoryApp) bean).getBean();
            }
            beans.put(name, bean);
        }
        return bean;
    }

    /**
     * The user whose PIN it is, or null.
     */
    public AppUser login(String pin) throws BasicException {
        // When several people share the PIN, the first row returned wins.
        List<AppUser> users = db.list("SELECT id, name, role FROM people WHERE pin = ?",
                rs -> new AppUser(rs.getString(1), rs.getString(2), rs.getString(3)), pin);
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Whether the user holds this extra role, beside the main one.
     */
    public boolean hasRole(AppUser user, String roleId) throws BasicException {
        return !db.list("SELECT 1 FROM people_roles WHERE people = ? AND role = ?", rs -> true, user.getId(), roleId).isEmpty();
    }

    public CaisseInfo getCaisse() throws BasicException {
        // Reads the first caisse row; an empty table makes get(0) throw IndexOutOfBoundsException.
        return db.list("SELECT ouverte, date_open, date_close FROM caisse",
                rs -> new CaisseInfo(rs.getBoolean(1), rs.getTimestamp(2), rs.getTimestamp(3))).get(0);
    }

    public void openCaisse() throws SQLException {
        // With no WHERE clause, every caisse row is marked open, with the current time as
        // date_open.
        db.execute("UPDATE caisse SET ouverte = TRUE, date_open = ?", new Timestamp(System.currentTimeMillis()));
    }

    /**
     * Builds the app view scene for the user: one button per screen, and the products found by
     * the item search.
     */
    public void openAppView(AppUser user, int mode, boolean newUser) {
        // Only builds currentScene; the caller must set it on fxPanel to show it.
        ListView<ProductInfoExt> products = new ListView<>();
        Label chosen = new Label();
        Button stock = new Button("Consultation du stock");
        stock.setOnAction(on(this::openStock));
        Button attributes = new Button("Attributs");
        attributes.setOnAction(on(this::openAttributes));
        Button search = new Button("Rechercher un article");
        search.setOnAction(on(() -> search(products)));
        // A click with nothing selected passes null, which choose ignores.
        products.setOnMouseClicked(on(() -> choose(products.getSelectionModel().getSelectedItem(), chosen)));
        VBox root = new VBox(10, new Label(user.getName()), new HBox(10, stock, attributes, search), products, chosen);
        root.setPadding(new Insets(10));
        currentScene = scene(root);
    }

    /**
     * Opens a non-modal window. The controller receives this app and the stage's scene before the
     * window shows.
     */
    private void openStock() throws Exception {
        FXMLLoader loader = load("/fxml/stock_consultation.fxml");
        Stage stage = new Stage();
        stage.setTitle("Consultation du stock");
        stage.setScene(scene(loader.getRoot()));
        ((StockConsultationController) loader.getController()).initialize(this, stage.getScene());
        stage.show();
    }

    private void openAttributes() {
        // The attributes screen is Swing, so it is built on the Swing event thread. activate runs
        // on every open, while the frame keeps the title and component from the first open.
        SwingUtilities.invokeLater(() -> run(() -> {
            JPanelView view = (JPanelView) getBean("com.telvozo.pos.inventory.AttributePanel");
            view.activate();
            if (attributesFrame == null) {
                attributesFrame = new JFrame(view.getTitle());
                attributesFrame.add(view.getComponent());
                attributesFrame.setSize(950, 500);
            }
            attributesFrame.setVisible(true);
        }));
    }

    /**
     * The modal search blocks until it closes. Its result holds the criteria at index 0, the name
     * text at 1 and a confirmed flag at 2, and only a confirmed search replaces the list.
     * Attributes are reloaded on every call.
     */
    @SuppressWarnings("unchecked")
    private void search(ListView<ProductInfoExt> products) throws Exception {
        FXMLLoader loader = load("/fxml/search_item.fxml");
        SearchItemController controller = loader.getController();
        Stage stage = popup(loader);
        controller.init(stage, m_dlItems.getAttributes());
        stage.showAndWait();
        Object[] result = controller.getResult();
        if ((Boolean) result[2]) {
            products.getItems().setAll(m_dlSales.searchProducts((String) result[1], (List<AttributeProduct>) result[0]));
        }
    }

    private void choose(ProductInfoExt product, Label chosen) throws Exception {
        if (product != null) {
            FXMLLoader loader = load("/fxml/choice_item.fxml");
            AttributeController controller = loader.getController();
            Stage stage = popup(loader);
            controller.init(stage, m_dlItems.getAttributes(), product);
            stage.showAndWait();
            // Index 1 is the confirmed flag, and index 0 is the text appended to the product in
            // the label.
            if ((Boolean) controller.getResult()[1]) {
                chosen.setText(product + " " + controller.getResult()[0]);
            }
        }
    }

    private static Stage popup(FXMLLoader loader) {
        Stage stage = new Stage();
        // Application-modal, so showAndWait blocks input to every other window until this one
        // closes.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setScene(scene(loader.getRoot()));
        return stage;
    }

    private static FXMLLoader load(String fxml) throws IOException {
        // The leading slash resolves the path from the classpath root.
        FXMLLoader loader = new FXMLLoader(JRootApp.class.getResource(fxml));
        loader.load();
        return loader;
    }

    private static Scene scene(Parent root) {
        Scene scene = new Scene(root);
        scene.getStylesheets().add("/styles/styles.css");
        return scene;
    }

    private static <E extends Event> EventHandler<E> on(Job job) {
        // Adapts a Job to any JavaFX event type, ignoring the event itself.
        return event -> run(job);
    }

    /**
     * Logs any exception at "severe" and swallows it, so the calling event thread never sees it.
     */
    private static void run(Job job) {
        try {
            job.run();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
