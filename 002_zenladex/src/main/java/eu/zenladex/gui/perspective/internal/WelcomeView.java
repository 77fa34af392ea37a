/*
 * Builds the welcome page as a bordered, three-column grid of project, product and reference
 * sections, with a full-width background strip beneath them, and fills each section from
 * contributions to an extension point. createPartControl creates the four empty section
 * composites, walks every contributed configuration element and passes each to the builder for its
 * element name; a failure in one section is reported without stopping the others. The
 * recent-project rows are created by fillRecentProjects and later refreshed by injected preference
 * changes; both go through updateRecentProjects, which shares the two widget arrays. One style
 * object supplies the colors and fonts and releases them in dispose, and one stub turns open and
 * new project requests into command executions.
 */
package eu.zenladex.gui.perspective.internal;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import eu.zenladex.gui.ImgZenlaDex;
import eu.zenladex.gui.Product;
import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.gui.perspective.AProjectSection;
import eu.zenladex.gui.perspective.IWelcomeStub;
import eu.zenladex.gui.perspective.IWelcomeStyle;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.PlatformUtils;
import eu.zenladex.utils.exceptions.LicenseException;
import eu.zenladex.utils.license.ILicense;
import eu.zenladex.utils.license.LicenseProvider;

import java.io.File;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class WelcomeView {

    /** The part identifier. */
    public static final String ID = "eu.zenladex.gui.part.welcome";
    /** Extension point name */
    private static final String EXTENSION_POINT = "eu.zenladex.gui.welcomePage";
    /** Project section extensions type name */
    private static final String EXTENSION_PROJECT_SECTION = "projectSection";
    /** Product section extensions type name */
    private static final String EXTENSION_PRODUCT_SECTION = "productSection";
    /** Reference section extensions type name */
    private static final String EXTENSION_REFERENCE_SECTION = "referenceSection";
    /** Background section extensions type name */
    private static final String EXTENSION_BACKGROUND_SECTION = "backgroundSection";
    /** Project section extension class attribute name */
    private static final String EXTENSION_PROJECT_SECTION_CLASS = "class";
    /**
     * Child element of a reference category whose path attribute is resolved to an installed file
     * and opened with the operating system's program association.
     */
    private static final String EXTENSION_REFERENCE_APPLICATION_LINK = "applicationLink";
    /**
     * Child element of a reference category whose url attribute is opened through the system
     * launcher.
     */
    private static final String EXTENSION_REFERENCE_WEB_LINK = "webLink";
    /** Vendor web site URL */
    private static final String ZENLADEX_WEBSITE = "http://www.vendor.example/";

    /** Command service for executing Eclipse commands */
    @Inject private ECommandService commandService;
    /** Handler service for handling Eclipse commands */
    @Inject private EHandlerService handlerService;
    /** The License Provider */
    @Inject private LicenseProvider licenseProvider;

    /**
     * Owns two colors and two fonts created in the constructor from the display that SwtUtils
     * returns, so a display must already exist when the part object is constructed.
     */
    static class WelcomeStyle implements IWelcomeStyle {

        /**
         * Instance field initializers run before this body, so BACKGROUND_COLOR and LABEL_COLOR
         * are already set when the Color objects are made from them.
         */
        WelcomeStyle() {
            // Only the first FontData entry of the system font is used as the base for both
            // derived fonts.
            FontData systemFontData = SwtUtils.getDisplay().getSystemFont().getFontData()[0];
            // OR-ing keeps the style bits the system font already has; for example, an italic
            // system font yields a bold italic font here, with the same name and height.
            LABEL_BOLD_FONT = new FontData(systemFontData.getName(), systemFontData.getHeight(), systemFontData.getStyle() | SWT.BOLD);
            LABEL_ITALIC_FONT = new FontData(systemFontData.getName(), systemFontData.getHeight(), systemFontData.getStyle() | SWT.ITALIC);
            backgroundColor = new Color(SwtUtils.getDisplay(), BACKGROUND_COLOR);
            labelColor = new Color(SwtUtils.getDisplay(), LABEL_COLOR);
            labelBoldFont = new Font(SwtUtils.getDisplay(), LABEL_BOLD_FONT);
            labelItalicFont = new Font(SwtUtils.getDisplay(), LABEL_ITALIC_FONT);
        }

        /**
         * Reads the "welcomeColor" product setting and passes RGB(235, 235, 235) as the default
         * value.
         */
        private final RGB BACKGROUND_COLOR = Product.readColor("welcomeColor", new RGB(235, 235, 235));
        /**
         * The label color is fixed and is not read from the product settings.
         */
        private final RGB LABEL_COLOR = new RGB(70, 70, 70);
        private final FontData LABEL_BOLD_FONT;
        private final FontData LABEL_ITALIC_FONT;

        private final Color backgroundColor;
        private final Color labelColor;
        private final Font labelBoldFont;
        private final Font labelItalicFont;

        @Override
        public Color getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public Color getLabelColor() {
            return labelColor;
        }

        @Override
        public Font getLabelBoldFont() {
            return labelBoldFont;
        }

        @Override
        public Font getLabelItalicFont() {
            return labelItalicFont;
        }

        /**
         * Releases the four operating-system resources; after this call, any widget still using
         * these colors or fonts refers to disposed objects, so it must run only when the page is
         * going away.
         */
        @Override
        public void dispose() {
            if (backgroundColor != null) backgroundColor.dispose();
            if (labelColor != null) labelColor.dispose();
            if (labelBoldFont != null) labelBoldFont.dispose();
            if (labelItalicFont != null) labelItalicFont.dispose();
        }
    }

    /**
     * Inner rather than static so that it can reach the enclosing part's injected command and
     * handler services; its methods work only after injection, when the section widgets that call
     * them exist.
     */
    class WelcomeStub implements IWelcomeStub {

        @Override
        public void openProject() {
            // Created with a null parameter map, so the open-project command runs without the file
            // parameter that the recent-project links supply.
            ParameterizedCommand cmd = commandService.createCommand("eu.zenladex.gui.command.openProject", null);
            handlerService.executeHandler(cmd);
        }

        @Override
        public void newProject() {
            ParameterizedCommand cmd = commandService.createCommand("eu.zenladex.gui.command.newProject", null);
            handlerService.executeHandler(cmd);
        }
    }

    /**
     * Both objects are created together with the part object, before injection, so the style
     * allocates its colors and fonts at construction time.
     */
    private final IWelcomeStyle style = new WelcomeStyle();
    private final IWelcomeStub stub = new WelcomeStub();
    /**
     * Sized from the NUM_PROJECTS preference when fillRecentProjects runs, and null until then;
     * recentsProjectsChanged checks for null before using them.
     */
    private ImageHyperlink[] recentProjectLinks;
    private Label[] recentProjectNames;

    /**
     * Create contents of the Welcome Page. You can relayout the page tuning the layout data associated with each section.
     */
    @PostConstruct
    public void createPartControl(Composite parent, IExtensionRegistry registry) {
        // create the welcome composite
        Composite container = new Composite(parent, SWT.BORDER);
        // create a 3 column layout
        container.setLayout(new GridLayout(3, true));
        // The container uses the style background; the background paint listener fills the area
        // around the scaled image with the same color, so the two blend.
        container.setBackground(style.getBackgroundColor());

        // now we can fill the left, middle and right sections with custom informations
        // left side has the projects, middle side has the product information
        // right side has the references

        // create the left composite for the project section
        Composite projectSection = new Composite(container, SWT.NONE);
        // Neither direction grabs space; with equal-width columns the column size is decided by
        // the layout, not by this cell.
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
        projectSection.setLayoutData(layoutData);
        // This still takes effect after setLayoutData because the composite holds the same
        // GridData object; a width hint of 1 stops the project content from widening the equal
        // columns, so the other sections set the width.
        layoutData.widthHint = 1;
        projectSection.setLayout(new GridLayout());

        // create the middle composite for the product section
        Composite productSection = new Composite(container, SWT.NONE);
        // No width hint here, so the product content's preferred width can set the width of all
        // three equal columns.
        GridData productSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
        productSection.setLayoutData(productSectionLayoutData);
        productSection.setLayout(new GridLayout());

        // create the right composite for the reference section
        Composite referenceSection = new Composite(container, SWT.NONE);
        referenceSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        referenceSection.setLayout(new GridLayout());

        // create the bottom composite for the background section
        Composite backgroundSection = new Composite(container, SWT.NONE);
        // Spans all three columns and grabs space in both directions, so it takes all the height
        // that the upper row leaves; FillLayout makes its one child fill it.
        backgroundSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        backgroundSection.setLayout(new FillLayout());

        // fill all the sections using extensions point: every children will be an extension of a specific section and
        // he will be drawn accordingly
        for (IConfigurationElement confElem : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            // The element name selects the section; any other name falls to the default branch,
            // which only reports it.
            switch (confElem.getName()) {
            case EXTENSION_PROJECT_SECTION: {
                try {
                    // create the project section component
                    AProjectSection projectSectionObject = (AProjectSection) confElem.createExecutableExtension(EXTENSION_PROJECT_SECTION_CLASS);
                    // The returned composite is the one where the recent-project rows are added,
                    // not the outer projectSection.
                    Composite innerProjectSection = projectSectionObject.buildProjectSection(projectSection, stub, style);
                    // after drawing, we can fill the recent list
                    fillRecentProjects(innerProjectSection);
                } catch (Exception error) {
                    // Catching every exception here keeps the remaining contributions building
                    // after a faulty one.
                    ErrorReport.report("Error during the building of the Projects Section", error);
                }
                break;
            }
            case EXTENSION_PRODUCT_SECTION: {
                try {
                    // create the product section component
                    String logoName = confElem.getAttribute("logo");
                    ImageDescriptor logo = null;
                    // create the logo image descriptor if there is a value
                    if (logoName != null) {
                        // Resolves the logo relative to the contributing bundle; for example,
                        // bundle "a.b" with logo "icons/l.png" gives
                        // "platform:/plugin/a.b/icons/l.png".
                        logo = SwtUtils.getImageDescriptor("platform:/plugin/" + confElem.getContributor().getName() + "/" + logoName);
                    }
                    // A missing description becomes an empty string, so setText receives a
                    // non-null value.
                    String description = Strings.nullToEmpty(confElem.getAttribute("description"));
                    IConfigurationElement[] elements = confElem.getChildren();
                    fillProductSection(productSection, logo, description, elements);
                } catch (Exception error) {
                    ErrorReport.report("Error during the building of the Product Section", error);
                }
                break;
            }
            case EXTENSION_REFERENCE_SECTION: {
                try {
                    // Only children named "category" are passed on; other children of this element
                    // are ignored.
                    IConfigurationElement[] categoryElements = confElem.getChildren("category");
                    fillReferenceSection(referenceSection, categoryElements);
                } catch (Exception error) {
                    ErrorReport.report("Error during the building of the References Section", error);
                }
                break;
            }
            case EXTENSION_BACKGROUND_SECTION: {
                try {
                    // create the background image if present
                    String backgroundName = confElem.getAttribute("image");
                    ImageDescriptor background = null;
                    // create the background image descriptor if there is a value
                    if (backgroundName != null) {
                        // Uses the same bundle-relative URL form; the section is drawn only when a
                        // descriptor comes back, otherwise the bottom strip stays empty.
                        background = SwtUtils.getImageDescriptor("platform:/plugin/" + confElem.getContributor().getName() + "/" + backgroundName);
                        if (background != null) fillBackgroundSection(backgroundSection, background);
                    }
                } catch (Exception error) {
                    ErrorReport.report("Error during the building of the Background Section", error);
                }
                break;
            }
            default: {
                // Unknown element names are reported without an exception and do not stop the
                // loop.
                ErrorReport.report("Unexpected extension: " + confElem.getName());
                break;
            }
            }
        }
    }

    /**
     * Stacks the logo, description, attribution row, version, platform and two license lines in a
     * single-column grid, in that order.
     */
    private void fillProductSection(Composite parent, ImageDescriptor logo, String description, IConfigurationElement[] elements) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridData compositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        // A 20-pixel gap above the whole product block.
        compositeLayoutData.verticalIndent = 20;
        composite.setLayoutData(compositeLayoutData);
        composite.setLayout(new GridLayout());

        // Logo on top
        Label lblLogo = new Label(composite, SWT.NONE);
        lblLogo.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
        // The label is created even without a logo, so the rows below keep their positions.
        if (logo != null) lblLogo.setImage(logo.createImage());

        // Description
        Label lblDescription = new Label(composite, SWT.NONE);
        lblDescription.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
        lblDescription.setText(description);
        lblDescription.setForeground(style.getLabelColor());

        // Bottom label
        Composite zenlaDexComposite = new Composite(composite, SWT.NONE);
        zenlaDexComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
        // Three columns of unequal width keep "an ", the linked logo and the product text on one
        // line.
        zenlaDexComposite.setLayout(new GridLayout(3, false));
        Label lblZenlaDex1 = new Label(zenlaDexComposite, SWT.NONE);
        lblZenlaDex1.setText("an ");
        lblZenlaDex1.setForeground(style.getLabelColor());
        ImageHyperlink lblZenlaDex2 = new ImageHyperlink(zenlaDexComposite, SWT.NONE);
        lblZenlaDex2.setImage(ImgZenlaDex.LOGO_ZENLADEX.getImage());
        // The URL is stored on the link and read back from the event when the link is clicked.
        lblZenlaDex2.setHref(ZENLADEX_WEBSITE);
        lblZenlaDex2.setForeground(style.getLabelColor());
        lblZenlaDex2.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            public void linkActivated(HyperlinkEvent e) {
                String url = (String) e.getHref();
                // The href is passed through WelcomeUtils.urlEncodeForSpaces before the operating
                // system opens it.
                Program.launch(WelcomeUtils.urlEncodeForSpaces(url.toCharArray()));
            }
        });
        Label lblZenlaDex3 = new Label(zenlaDexComposite, SWT.NONE);
        lblZenlaDex3.setText("Vendor Product");
        lblZenlaDex3.setForeground(style.getLabelColor());

        // Product Version
        Label lblProduct = new Label(composite, SWT.NONE);
        GridData lblProductLayoutData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
        // A 30-pixel gap separates the version block from the attribution row.
        lblProductLayoutData.verticalIndent = 30;
        lblProduct.setLayoutData(lblProductLayoutData);
        // "Unknown" is passed to getProductVersion as the fallback text.
        lblProduct.setText("Version " + Product.getProductVersion("Unknown"));
        lblProduct.setForeground(style.getLabelColor());
        lblProduct.setFont(style.getLabelBoldFont());

        // Platform
        Label lblPlatform = new Label(composite, SWT.NONE);
        GridData lblPlatformLayoutData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
        lblPlatform.setLayoutData(lblPlatformLayoutData);
        lblPlatform.setText(PlatformUtils.getRunningPlatform());
        lblPlatform.setForeground(style.getLabelColor());
        lblPlatform.setFont(style.getLabelItalicFont());

        // License 1
        final Label lblLicense = new Label(composite, SWT.NONE);
        GridData lblLicenseLayoutData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
        lblLicense.setLayoutData(lblLicenseLayoutData);
        lblLicense.setForeground(style.getLabelColor());

        // License 2
        final Label lblSubLicense = new Label(composite, SWT.NONE);
        GridData lblSubLicenseLayoutData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
        lblSubLicense.setLayoutData(lblSubLicenseLayoutData);
        lblSubLicense.setForeground(style.getLabelColor());

        // try to evaluate license
        try {
            String version = licenseProvider.getVersion();
            ILicense license = licenseProvider.getReadOnlyLicense();
            // Example: maxDaysLeft 40 and minDaysLeft 5 show "Your License will expire in 40 days"
            // and the sub-message with 5 days; a value of zero or less chooses the expired
            // wording.
            int maxDaysLeft = WelcomeUtils.countMaxDaysLeft(license, version);
            int minDaysLeft = WelcomeUtils.countMinDaysLeft(license, version);
            String message = (maxDaysLeft > 0) ? "Your License will expire in " + maxDaysLeft + " days" : "Your License has expired";
            String messageSub = (minDaysLeft > 0) ? "(One or more Features of your License will expire in " + minDaysLeft + " days)" : "(One or more Features of your License are expired)";
            lblLicense.setText(message);
            lblSubLicense.setText(messageSub);
        } catch (LicenseException le) {
            lblLicense.setText("Version " + Product.getProductVersion("Unknown") + " - Unable to find a valid license for this machine");
            lblSubLicense.setText("");
        } catch (Exception e) {
            lblLicense.setText("Unable to find a valid license for this machine");
            lblSubLicense.setText("");
            ErrorReport.report("Problem in license inspection not due to missing license", e);
        }
    }

    /**
     * Creates one link and one name label for each allowed slot; a NUM_PROJECTS value of 0 creates
     * no rows, and a negative value throws when the arrays are allocated, which
     * createPartControl's catch reports.
     */
    protected void fillRecentProjects(Composite innerProjectSection) {
        IPreferenceStore preferenceStore = PluginConstants.PREFERENCE_STORE;
        int maxAllowedRecentsProjects = preferenceStore.getInt("NUM_PROJECTS");
        // create the recent project widgets
        recentProjectLinks = new ImageHyperlink[maxAllowedRecentsProjects];
        recentProjectNames = new Label[maxAllowedRecentsProjects];
        for (int i = 0; i < maxAllowedRecentsProjects; i++) {
            // Links and labels are added in alternating order, so each link sits next to its name
            // in the inner composite's layout.
            recentProjectLinks[i] = new ImageHyperlink(innerProjectSection, SWT.NONE);
            GridData layoutDataIndent = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
            layoutDataIndent.horizontalIndent = 30;
            recentProjectLinks[i].setLayoutData(layoutDataIndent);
            // The listener reads the href when the link is clicked, so later updates to the href
            // change the target without adding a new listener.
            recentProjectLinks[i].addHyperlinkListener(openRecentProjectListener());

            recentProjectNames[i] = new Label(innerProjectSection, SWT.NONE);
            recentProjectNames[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            recentProjectNames[i].setForeground(style.getLabelColor());
        }
        // LAST_PROJECTS is one string joined by the platform path separator; for example,
        // "/a/p1:/b/p2" on Unix splits into two paths, and an empty string splits into one empty
        // entry.
        String[] projects = preferenceStore.getString("LAST_PROJECTS").split(File.pathSeparator);
        updateRecentProjects(projects, maxAllowedRecentsProjects);
    }

    /**
     * Inserting recent projects using injected preference in order to be observed from the controller of the section
     */
    @Inject
    public void recentsProjectsChanged(@Preference(nodePath = "eu.zenladex.gui", value = "LAST_PROJECTS")
    String projectString,//
            @Preference(nodePath = "eu.zenladex.gui", value = "NUM_PROJECTS")
                    int number, Display display) {
        // Copied into locals so that the anonymous Runnable can capture them as effectively final
        // values.
        int maxAllowedRecentsProjects = number;
        String[] projects = projectString.split(File.pathSeparator);
        // Display.getCurrent returns null off the UI thread; in that case the update is posted to
        // the display so that widgets are touched only on the UI thread.
        if (Display.getCurrent() == null) {
            display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the Runnable runs, because the arrays may still be unset;
                    // on the first injection, before createPartControl, neither branch updates
                    // anything.
                    if (recentProjectLinks != null && recentProjectNames != null) {
                        updateRecentProjects(projects, maxAllowedRecentsProjects);
                    }
                }
            });
        } else if (recentProjectLinks != null && recentProjectNames != null) {
            updateRecentProjects(projects, maxAllowedRecentsProjects);
        }

    }

    /**
     * Fills the first rows with the recent projects and blanks the remaining rows up to the limit.
     */
    private void updateRecentProjects(String[] recents, int maxAllowedRecentsProjects) {
        // Treats the single empty entry produced by splitting an empty string as no projects at
        // all.
        String[] projects = recents.length == 1 && Strings.isNullOrEmpty(recents[0]) ? new String[] {} : recents;
        // The widget arrays keep the size they were built with, so the count never exceeds them.
        maxAllowedRecentsProjects = Math.min(maxAllowedRecentsProjects, Math.min(recentProjectLinks.length, recentProjectNames.length));
        // Example: 5 rows and 3 projects fill rows 0 to 2; with 7 projects, only the first 5 are
        // shown.
        for (int i = 0; i < Math.min(projects.length, maxAllowedRecentsProjects); i++) {

            // Disposed widgets are skipped because a posted update can run after the page has been
            // closed.
            if (recentProjectLinks[i] != null && !recentProjectLinks[i].isDisposed()) {
                recentProjectLinks[i].setImage(ImgZenlaDex.RECENT_PROJECT.getImage());
                recentProjectLinks[i].setHref(projects[i]);
            }

            if (recentProjectNames[i] != null && !recentProjectNames[i].isDisposed()) {
                // parseFileName is called with false for the visible text and with true for the
                // tooltip.
                recentProjectNames[i].setText(WelcomeUtils.parseFileName(projects[i], false));
                recentProjectNames[i].setToolTipText(WelcomeUtils.parseFileName(projects[i], true));
            }
        }
        // Blanks rows from the project count up to the limit; with 5 rows and 3 projects, rows 3
        // and 4 lose their image, href and text, and when the projects fill the limit this loop
        // does not run.
        for (int i = projects.length; i < maxAllowedRecentsProjects; i++) {

            if (recentProjectLinks[i] != null && !recentProjectLinks[i].isDisposed()) {
                recentProjectLinks[i].setImage(null);
                recentProjectLinks[i].setHref(null);
            }

            if (recentProjectNames[i] != null && !recentProjectNames[i].isDisposed()) {
                recentProjectNames[i].setText("");
            }
        }
    }

    /**
     * Each click builds an open-project command whose file parameter is the clicked link's current
     * href.
     */
    private HyperlinkAdapter openRecentProjectListener() {
        return new HyperlinkAdapter() {
            @Override
            public void linkActivated(HyperlinkEvent e) {
                ParameterizedCommand cmd = commandService.createCommand("eu.zenladex.gui.command.openProject",
                        ImmutableMap.of("eu.zenladex.gui.commandparameter.openproject.file", e.getHref()));
                handlerService.executeHandler(cmd);
            }
        };
    }

    /**
     * Builds a two-column grid in which each category title takes a whole row and each link takes
     * an icon cell and a title cell.
     */
    private void fillReferenceSection(Composite referenceSection, IConfigurationElement[] categoryElements) {
        Composite composite = new Composite(referenceSection, SWT.NONE);
        GridData layoutDataIndent = new GridData(SWT.CENTER, SWT.FILL, true, true, 1, 1);
        layoutDataIndent.horizontalIndent = 20;
        composite.setLayoutData(layoutDataIndent);
        composite.setLayout(new GridLayout(2, false));

        for (final IConfigurationElement category : categoryElements) {
            String title = category.getAttribute("title");
            Label label = new Label(composite, SWT.NONE);
            label.setForeground(style.getLabelColor());
            label.setText(title);
            // Spanning both columns puts the title on its own row, and the 20-pixel indent
            // separates consecutive categories.
            GridData categoryLayoutData = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
            categoryLayoutData.verticalIndent = 20;
            label.setLayoutData(categoryLayoutData);
            for (IConfigurationElement link : category.getChildren()) {
                // The child's element name decides between an application link and a web link; any
                // other name is reported and skipped.
                switch (link.getName()) {
                case EXTENSION_REFERENCE_APPLICATION_LINK: {
                    String titleLink = link.getAttribute("title");
                    String pathLink = link.getAttribute("path");
                    String iconName = link.getAttribute("icon");
                    ImageDescriptor icon = null;
                    if (iconName != null) {
                        icon = SwtUtils.getImageDescriptor("platform:/plugin/" + link.getContributor().getName() + "/" + iconName);
                    }
                    try {
                        // If resolving the path throws, the catch reports it and creates neither
                        // widget, so the icon and title cells stay paired.
                        File installFile = JavaUtils.getInstallFile(pathLink);
                        String absolutePathLink = installFile.getAbsolutePath();
                        ImageHyperlink labelIcon = new ImageHyperlink(composite, SWT.NONE);
                        if (icon != null) labelIcon.setImage(icon.createImage());
                        GridData layoutData = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
                        layoutData.horizontalIndent = 30;
                        labelIcon.setLayoutData(layoutData);
                        // The absolute path is launched with the operating system's program
                        // association when clicked.
                        labelIcon.setHref(absolutePathLink);
                        // A link whose file does not exist is still shown, but both the icon and
                        // the title are disabled.
                        labelIcon.setEnabled(installFile.exists());
                        labelIcon.addHyperlinkListener(new HyperlinkAdapter() {
                            @Override
                            public void linkActivated(HyperlinkEvent e) {
                                String filePath = (String) e.getHref();
                                Program.launch(filePath);
                            }
                        });
                        Label linkTitle = new Label(composite, SWT.NONE);
                        linkTitle.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
                        linkTitle.setText(titleLink);
                        linkTitle.setEnabled(installFile.exists());
                        linkTitle.setForeground(style.getLabelColor());
                    } catch (Exception e1) {
                        ErrorReport.report("Application resource not found", e1);
                    }
                    break;
                }
                case EXTENSION_REFERENCE_WEB_LINK: {
                    String titleLink = link.getAttribute("title");
                    String urlLink = link.getAttribute("url");
                    String iconName = link.getAttribute("icon");
                    ImageDescriptor icon = null;
                    if (iconName != null) {
                        icon = SwtUtils.getImageDescriptor("platform:/plugin/" + link.getContributor().getName() + "/" + iconName);
                    }
                    // Web links are not checked for reachability and are always enabled.
                    ImageHyperlink labelIcon = new ImageHyperlink(composite, SWT.NONE);
                    if (icon != null) labelIcon.setImage(icon.createImage());
                    GridData layoutData = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
                    layoutData.horizontalIndent = 30;
                    labelIcon.setLayoutData(layoutData);
                    labelIcon.setHref(urlLink);
                    labelIcon.addHyperlinkListener(new HyperlinkAdapter() {
                        @Override
                        public void linkActivated(HyperlinkEvent e) {
                            String url = (String) e.getHref();
                            // The URL is passed through WelcomeUtils.urlEncodeForSpaces before
                            // launch, as in the product section.
                            Program.launch(WelcomeUtils.urlEncodeForSpaces(url.toCharArray()));
                        }
                    });
                    Label linkTitle = new Label(composite, SWT.NONE);
                    linkTitle.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
                    linkTitle.setText(titleLink);
                    linkTitle.setForeground(style.getLabelColor());
                    break;
                }
                default: {
                    // An unknown link element is reported, and the rest of the category is still
                    // built.
                    ErrorReport.report("Unexpected extension: " + link.getName());
                    break;
                }
                }
            }
        }
    }

    /**
     * Draws the image scaled to the composite's full width with its aspect ratio kept, and
     * anchored to the bottom edge.
     */
    private void fillBackgroundSection(Composite parent, ImageDescriptor background) {
        // create the background composite
        final Composite composite = new Composite(parent, SWT.DOUBLE_BUFFERED);
        final GridLayout layout = new GridLayout();
        layout.marginBottom = -5;
        layout.marginTop = -5;
        layout.marginLeft = -5;
        layout.marginRight = -5;
        composite.setLayout(layout);
        // The image and its data are created once and captured by the paint listener, so resizing
        // rescales without reloading.
        final Image image = background.createImage();
        final ImageData imageData = image.getImageData();
        composite.setBackgroundImage(image);
        composite.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                try {
                    // height is proportional to the real height
                    Point size = composite.getSize();
                    // Example: a composite 800 pixels wide and an image of 400 by 100 give yy =
                    // 200, so the image is drawn at y = size.y - 200; a composite shorter than yy
                    // clips the top of the image.
                    int yy = (int) ((size.x / (double) imageData.width) * imageData.height);
                    e.gc.setBackground(style.getBackgroundColor());
                    // Filling the whole area with the style background first covers the area above
                    // the image and the background image set earlier.
                    e.gc.fillRectangle(0, 0, size.x, size.y);
                    // High interpolation is requested because the image is usually scaled.
                    e.gc.setInterpolation(SWT.HIGH);
                    e.gc.drawImage(image, 0, 0, imageData.width, imageData.height, 0, size.y - yy, size.x, yy);
                } catch (Exception exc) {
                    // Errors are reported inside the paint call, so one failed paint does not
                    // break later repaints.
                    ErrorReport.report("Error during resizing of background image", exc);
                }
            }
        });
    }

    /**
     * Called by Eclipse to allow safe dispose of created objects
     */
    @PreDestroy
    public void dispose() {
        // Only the style is disposed here; the section widgets are children of the parent
        // composite.
        style.dispose();
    }

}
