/*
 * Decides whether the product license needs renewing and, if so, fetches a new one from a
 * licensing server. The constructor reads the installed license once and records two things:
 * whether any basket still has days left, and which baskets expire soon. updateIfRequired combines
 * those results with the checkForUpdates preference to show an error, ask the user, or schedule a
 * background job. The job runs update, which posts the product, the version and a host key read
 * from a local executable. It handles an email-verification loop through dialogs run on the UI
 * thread and writes the returned text to the license file in the install directory.
 */
package eu.zenladex.gui.license;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.CharStreams;
import com.google.common.io.Files;

import eu.zenladex.gui.Product;
import eu.zenladex.gui.internal.PluginConstants;
import eu.zenladex.gui.utils.SwtUtils;
import eu.zenladex.utils.BooleanReference;
import eu.zenladex.utils.ErrorReport;
import eu.zenladex.utils.JavaUtils;
import eu.zenladex.utils.ObjectReferenceNullable;
import eu.zenladex.utils.exceptions.LicenseException;
import eu.zenladex.utils.license.ILicense;
import eu.zenladex.utils.license.LicenseProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.di.extensions.Preference;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class is responsible of checking whether the license must be updated, and to perform the update if necessary.
 */
public class LicenseUpdater {
  private static final String REQUEST_LICENSE_URL = "http://licenses.vendor.example/request";
  private static final String MAIL = "support@vendor.example";
  /**
   * Baskets with 0 to 15 days left, inclusive, count as expiring and trigger the prompt.
   */
  private static final int DAYS = 15;
  private static final String DIALOG_TITLE = "License Update";
  /**
   * update returns this when the user dismisses the email or retry dialog, keeping user
   * cancellation apart from the ERROR statuses used for server or I/O problems.
   */
  private static final Status CANCELLED_STATUS = new Status(IStatus.CANCEL, "eu.zenladex.gui", "Operation cancelled by the user");
  private static final String CONTACT_US_SUBMESSAGE = new StringBuilder()
      .append("\nIf you need more information about your license, please do not hesitate to contact us at: ")
      .append(MAIL)
      .append(" .")
      .toString();

  /**
   * Both flags come from the same preference string; updateIfRequired tests neverUpdate first, so
   * it wins if both were ever true.
   */
  private final boolean alwaysUpdate;
  private final boolean neverUpdate;
  /**
   * True when no basket has a non-negative day count, or when the license could not be read at
   * all.
   */
  private boolean noBasketAvailable;
  /**
   * Keys join a basket entry's key and value with one space; values are days left, never negative.
   */
  private ImmutableMap<String, Integer> expiringBaskets;

  /**
   * Parent shell for the prompt in askUser and the error dialog in updateIfRequired.
   */
  @Named("activeShell")
  Shell shell;
  @Inject
  UISynchronize sync;

  @Inject
  public LicenseUpdater(LicenseProvider licenseProvider, @Preference(nodePath = "eu.zenladex.gui", value = "checkForUpdates") String preference) {
    this.alwaysUpdate = LicensePreferences.alwaysUpdateLicense(preference);
    this.neverUpdate = LicensePreferences.neverUpdateLicense(preference);

    // The read-only license is closed by try-with-resources once both maps are built.
    try(ILicense license = licenseProvider.getReadOnlyLicense()) {
      // true if there is no product basket available (= all licenses expired)
      final Map<Entry<String, String>, Integer> availableFeatures = license.listBaskets().entries()
          .stream()
          .map(e -> Maps.immutableEntry(e, license.getDaysLeft(e.getKey(), e.getValue())))
          .filter(e -> e.getValue() >= 0)
          .collect(Collectors.toMap(Entry::getKey, Entry::getValue));
      // Example: baskets with -3 and 10 days left leave only the 10-day one, so noBasketAvailable
      // is false.
      noBasketAvailable = availableFeatures.isEmpty();

      // baskets expiring within DAYS days
      final Map<String, Integer> expiringFeatures = availableFeatures.entrySet()
          .stream()
          .filter(e -> e.getValue() <= DAYS)
          .map(e -> Maps.immutableEntry(e.getKey().getKey() + " " + e.getKey().getValue(), e.getValue()))
          .collect(Collectors.toMap(Entry::getKey, Entry::getValue));
      // Example: from baskets with 10 and 20 days left, only the 10-day one is kept, so the map
      // has exactly one entry.
      expiringBaskets = ImmutableMap.copyOf(expiringFeatures);
    } catch(Exception e) {
      // only unexpected errors are reported
      if(!(e instanceof LicenseException)) {
        // LicenseException is treated as an expected condition and not reported; every failure
        // still takes the same fallback below.
        ErrorReport.report(e);
      }

      // no basket available => try to get new licences
      noBasketAvailable = true;
      // An empty map plus noBasketAvailable makes updateIfRequired take the update path unless
      // updates are disabled.
      expiringBaskets = ImmutableMap.of();
    }
  }

  /**
   * Runs update in an Eclipse Job so network and process calls stay off the UI thread;
   * setUser(true) marks it as user-initiated, so the platform shows its progress.
   */
  private static void updateBackground() {
    final Job job = new Job(DIALOG_TITLE) {

      @Override
      protected IStatus run(IProgressMonitor monitor) {
        return update(monitor);
      }
    };
    job.setName("Update License");
    job.setUser(true);
    job.schedule();
  }

  /**
   * Request a new license from the licensing server and write it to the install directory
   *
   * @param monitor monitor object for the current operation
   */
  public static IStatus update(IProgressMonitor monitor) {
    // The 100 ticks are spent as 10 after the request is built, 40 after the first response, 30
    // after the body is read and 20 after the file is written; the retry path adds none.
    SubMonitor progress = SubMonitor.convert(monitor, DIALOG_TITLE, 100);
    // The outer finally shuts this client down on every return path, including the cancellations.
    HttpClient httpclient = new DefaultHttpClient();
    try {
      // Request the license ...
      HttpPost request = new HttpPost(REQUEST_LICENSE_URL);
      request.setEntity(createPostInformation(Optional.empty()));
      progress.worked(10);
      HttpResponse response = httpclient.execute(request);
      progress.worked(40);
      int statusCode = response.getStatusLine().getStatusCode();
      // A 401 means the server wants a verified email address before issuing a license.
      if(statusCode == HttpStatus.SC_UNAUTHORIZED) { // not verified mail or new client => ask for email address
        // a) ask for an email address
        final ObjectReferenceNullable<Shell> shellRef = new ObjectReferenceNullable<>();
        // SWT widgets may only be touched on the UI thread, so the shell is fetched there and read
        // afterwards on the job thread.
        SwtUtils.syncExec(() -> shellRef.setValue(SwtUtils.getShell()));
        final ObjectReferenceNullable<String> emailAddress = new ObjectReferenceNullable<>(null);
        final AskEmailDialog mailDialog = new AskEmailDialog(shellRef.getValue());
        SwtUtils.syncExec(() -> {
          int result = mailDialog.open();
          if(result == AskEmailDialog.OK_BUTTON) {
            // The OK button is enabled only while the text is valid, and getEmailAddress is null
            // otherwise, so choosing OK yields a validated address.
            emailAddress.setValue(mailDialog.getEmailAddress().trim());
          }
        });

        // Cancel, or closing the dialog, leaves the reference empty.
        if(!emailAddress.isPresent()) {
          return CANCELLED_STATUS;
        }

        // b) request the license with the verified email address
        EntityUtils.consumeQuietly(response.getEntity());
        request = new HttpPost(REQUEST_LICENSE_URL);
        request.setEntity(createPostInformation(emailAddress.getOptional()));
        response = httpclient.execute(request);

        // c) retry until success or cancel
        for(statusCode = response.getStatusLine().getStatusCode(); statusCode == HttpStatus.SC_UNAUTHORIZED; statusCode = response.getStatusLine().getStatusCode()) {
          final BooleanReference retry = new BooleanReference(false);
          SwtUtils.syncExec(() -> {
            StringBuilder builder = new StringBuilder("We sent you an email with an activation link to verify your address.");
            builder.append("\nPlease follow the instructions in the message to continue activation.");
            builder.append("\n\nOnce your email address will be verified, you may click 'Retry' to update your license.");
            MessageDialog dialog = new MessageDialog(shellRef.getValue(), DIALOG_TITLE, null, builder.toString(), MessageDialog.INFORMATION, new String[] { "Retry", "Cancel" }, 0);
            int result = dialog.open();
            retry.setValue(result == 0);
          });
          if(!retry.getValue()) {
            return CANCELLED_STATUS;
          }
          EntityUtils.consumeQuietly(response.getEntity()); // ensure the connection gets released
          response = httpclient.execute(request);
        }
      }
      // 204 is checked before the general non-200 test so it gets the more specific message.
      if(statusCode == HttpStatus.SC_NO_CONTENT) {
        return new Status(IStatus.ERROR, "eu.zenladex.gui", "License not available. Please contact " + MAIL);
      }
      if(statusCode != HttpStatus.SC_OK) {
        return new Status(IStatus.ERROR, "eu.zenladex.gui", "Cannot contact the licensing server: " + response.getStatusLine());
      }
      HttpEntity entity = response.getEntity();
      if(entity == null) {
        return new Status(IStatus.ERROR, "eu.zenladex.gui", "Cannot contact the licensing server.");
      }

      // Update the license
      InputStream inputStream = entity.getContent();
      try {
        // The reader uses the platform default charset, while the file is written as UTF-8.
        String license = CharStreams.toString(new InputStreamReader(inputStream));
        progress.worked(30);
        // The server can answer 200 with a body saying no license is available; checking for that
        // keeps the existing license file from being overwritten.
        if(license.contains("no license available")) { // do not write the file
          return new Status(IStatus.ERROR, "eu.zenladex.gui", "License not available. Please contact " + MAIL);
        }
        File licenseFile = new File(JavaUtils.getInstallFilePath("license/license.lic"));
        Files.write(license, licenseFile, Charsets.UTF_8);
        progress.worked(20);
      } catch(IOException e) {
        // An IOException is rethrown unchanged, while any other exception aborts the request
        // first; in both cases the finally closes the stream.
        throw e; // release the connection (automatic)
      } catch(Exception e) {
        request.abort();
        throw e;
      } finally {
        inputStream.close(); // ensure the connection gets released
      }
    } catch(Exception e) {
      // Every failure, including the LicenseException thrown when no user key is found, is
      // reported and turned into an ERROR status carrying the exception message.
      ErrorReport.report(e);
      return new Status(IStatus.ERROR, "eu.zenladex.gui", e.getMessage());
    } finally {
      httpclient.getConnectionManager().shutdown();
      progress.done();
    }
    return Status.OK_STATUS;
  }

  /**
   * If the license is due to expire the user is asked for updating In this case, license is updated in background.
   */
  public void updateIfRequired() {
    // In never-update mode the server is never contacted; the user only sees an error when no
    // basket is valid.
    if(neverUpdate) {
      if(noBasketAvailable) {
        SwtUtils.openError(sync, shell, "No License available", "It seems your product has no valid license. Please contact us at " + MAIL + " if you wish to discuss about our licensing options.");
      }
    } else if(noBasketAvailable || !expiringBaskets.isEmpty()) {
      // alwaysUpdate skips the prompt; otherwise askUser decides and may also change the stored
      // preference.
      if(alwaysUpdate || askUser()) {
        updateBackground();
      }
    }
  }

  /**
   * Ask user for updating <br/>
   * In this case, the update check is saved in preferences
   *
   * @return true if the update process must be launched
   */
  private boolean askUser() {
    final StringBuilder builder = new StringBuilder();
    builder.append("Your license is ");
    if(noBasketAvailable) {
      builder.append("expired.\n");
    } else {
      // Takes the smallest days-left value: {"A x"→12, "B y"→3} gives "about to expire (3 days
      // left)".
      Optional<Integer> days = expiringBaskets.values().stream().min(Integer::compare);
      if(days.isPresent()) {
        builder.append(new StringBuilder("about to expire (").append(days.get()).append(" days left).\n").toString());
      } else {
        builder.append("valid.\n");
      }
    }

    builder.append("\n\nWould you like to contact our license server to check if there is alreay an updated license for your product?");
    builder.append(CONTACT_US_SUBMESSAGE);
    // Buttons are indexed 0 to 3 in the order given; index 1, "Yes", is the default.
    MessageDialog dialog = new MessageDialog(shell, DIALOG_TITLE, null, builder.toString(), MessageDialog.WARNING, new String[] { "Always", "Yes", "No", "Never" }, 1);
    int result = dialog.open();
    switch(result) {
    // Check for update every time
    case 0:
      // Case 0 falls through to case 1, so "Always" stores "yes" and also returns true. Because
      // alwaysUpdate is final, the stored value only affects LicenseUpdater instances created
      // later.
      PluginConstants.PREFERENCE_STORE.setValue("checkForUpdates", "yes");
      // update the license
    case 1:
      return true;
      // do not update now
    case 2:
      return false;

      // never check for update
    case 3:
      PluginConstants.PREFERENCE_STORE.setValue("checkForUpdates", "no");
      return false;

    default:
      // Any return code outside 0 to 3 is reported and treated as "No".
      ErrorReport.report("Invalid result: " + result);
      return false;
    }
  }

  /** @return the POST request parameters to send to the licensing server in order to request a new license */
  private static UrlEncodedFormEntity createPostInformation(Optional<String> emailAddress) throws Exception {
    List<NameValuePair> nameValuePairs = Lists.newArrayList();
    // Product
    String product = Product.getName("none").toLowerCase().replaceAll("\\s+", "");
    nameValuePairs.add(new BasicNameValuePair("product", product));
    // Version
    String version = Product.getLicenseVersion("1.00");
    nameValuePairs.add(new BasicNameValuePair("version", version));
    // UserKey
    final String info = getLicenseInfo();
    // CR, LF and double quotes become spaces; the first non-empty space-separated token becomes
    // the user key. Example: "\"abc123\"\r\n" gives "abc123".
    final String validInfo = info.replaceAll("[\r\n\"]", " "); // prevent line breaks
    String userKey = Iterables.getFirst(Splitter.on(" ").omitEmptyStrings().trimResults().split(validInfo), "");
    // Empty tool output falls back to "" and raises LicenseException, which update turns into an
    // ERROR status.
    if(Strings.isNullOrEmpty(userKey)) {
      throw new LicenseException("Cannot get the user key");
    }
    nameValuePairs.add(new BasicNameValuePair("userKey", userKey));
    // E-mail address
    emailAddress.ifPresent(addr -> nameValuePairs.add(new BasicNameValuePair("email", addr)));
    return new UrlEncodedFormEntity(nameValuePairs);
  }

  /**
   * Execute a specific "lmhostid.exe" file in order to get the license key of the current computer
   *
   * @return the license info
   */
  private static String getLicenseInfo() throws Exception, IOException {
    File lmhost = JavaUtils.getInstallFile("flexlm/lmhostid.exe");
    Process process = Runtime.getRuntime().exec(new String[] { lmhost.getAbsolutePath(), "-n" });
    // Waits up to 30 seconds; on timeout the process is killed and the RuntimeException reaches
    // update's catch block. Standard output is read only after the process has exited.
    if(!process.waitFor(30, TimeUnit.SECONDS)) {
      process.destroyForcibly();
      throw new RuntimeException("Process lmhostid does not terminate within the expected time frame");
    }
    return CharStreams.toString(new InputStreamReader(process.getInputStream(), Charsets.UTF_8));
  }

  /**
   * A message dialog with an email text field; OK stays disabled until the field holds text the
   * validator accepts.
   */
  private static class AskEmailDialog extends MessageDialog {
    public static final int OK_BUTTON = 0;

    private static final String DIALOG_MESSAGE = "Your email address has not been verified yet.\n\n" +
        "Please enter a valid email address in the box below. If necessary, we will send you an email with an activation link to verify your account.";
    /**
     * getInstance(false) builds a validator that rejects local-only addresses.
     */
    private static final EmailValidator EMAIL_VALIDATOR = EmailValidator.getInstance(false);
    /**
     * Stays null until createButtonsForButtonBar runs, so the modify listener checks it before
     * enabling the button.
     */
    private Button okButton = null;
    private String emailAddress = null;

    public AskEmailDialog(Shell parentShell) {
      super(parentShell, DIALOG_TITLE, null, DIALOG_MESSAGE, WARNING, new String[] { "OK", "Cancel" }, 0);
    }

    public String getEmailAddress() {
      return emailAddress;
    }

    @Override
    protected Control createCustomArea(Composite parent) {
      Composite mailComposite = new Composite(parent, SWT.NONE);
      mailComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      GridLayout mailCompositeLayout = new GridLayout(2, false);
      mailCompositeLayout.marginWidth = 0;
      mailCompositeLayout.horizontalSpacing = 7;
      mailComposite.setLayout(mailCompositeLayout);
      Label label = new Label(mailComposite, SWT.NONE);
      label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      label.setText("Email address: ");
      final Text text = new Text(mailComposite, SWT.BORDER);
      text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      final ControlDecoration textValidation = new ControlDecoration(text, SWT.LEFT | SWT.TOP);
      textValidation.setImage(SwtUtils.getFieldDecorationError().getImage());
      textValidation.setDescriptionText("Invalid email format");
      textValidation.hide();
      text.addModifyListener((ModifyEvent e) -> {
        String emailText = text.getText();
        boolean valid = EMAIL_VALIDATOR.isValid(emailText);
        if(okButton != null) {
          okButton.setEnabled(valid);
        }
        // Holds the trimmed last valid input and is reset to null on any invalid edit, so
        // Cancel-free exits never see stale text.
        emailAddress = valid ? emailText.trim() : null;
        if(valid) {
          textValidation.hide();
        } else {
          textValidation.show();
        }
      });
      return mailComposite;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
      // Builds the message area, then an empty placeholder label, then the email row, and returns
      // the email row as the dialog area.
      createMessageArea(parent);
      Label nullLabel = new Label(parent, SWT.NONE);
      nullLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      return createCustomArea(parent);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
      super.createButtonsForButtonBar(parent);
      // Index 0 is "OK" in the label array; disabling it at creation stops an empty field from
      // being confirmed.
      okButton = getButton(OK_BUTTON);
      okButton.setEnabled(false);
    }
  }
}
