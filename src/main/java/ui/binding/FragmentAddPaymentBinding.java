/*
 * Binds the views of an add-payment form whose root is a ConstraintLayout. The form has card and
 * billing-address inputs, section headings, a child ScrollView, a button bar with a save button, a
 * scan-card text view and a banner container. inflate creates the layout and passes it to bind,
 * which finds 27 required children by id in a fixed order. The binding is built only when all of
 * them are present; otherwise the first missing one aborts with a NullPointerException naming its
 * id. Ten TextInputLayout wrappers are held as fields separate from the input views.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentAddPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutoCompleteTextView countryInput;

  @NonNull
  public final AutoCompleteTextView stateInput;

  @NonNull
  public final FrameLayout buttonBarLayout;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextInputEditText cardCvvInput;

  @NonNull
  public final TextInputEditText cardExpirationInput;

  @NonNull
  public final TextInputEditText cardNicknameInput;

  @NonNull
  public final TextInputEditText cardNumberInput;

  @NonNull
  public final TextInputEditText cardPostalCodeInput;

  @NonNull
  public final TextInputEditText cityInput;

  @NonNull
  public final TextInputEditText nameOnCardInput;

  @NonNull
  public final TextInputEditText streetAddressInput;

  @NonNull
  public final LinearLayout ftdcBanner;

  /**
   * Typed as a plain TextView, so only TextView methods are available without a cast.
   */
  @NonNull
  public final TextView scanCardButton;

  /**
   * A child of the root, looked up like the other views; scrolling content is placed inside it,
   * not in the root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView billingAddressSectionText;

  @NonNull
  public final TextView cardInfoSectionText;

  /**
   * The wrapper layouts are looked up after all inputs and section headings, so a missing wrapper
   * is reported only once every earlier view has been found.
   */
  @NonNull
  public final TextInputLayout cardCvvLayout;

  @NonNull
  public final TextInputLayout cardExpirationLayout;

  @NonNull
  public final TextInputLayout cardNicknameLayout;

  @NonNull
  public final TextInputLayout cardNumberLayout;

  @NonNull
  public final TextInputLayout cardPostalCodeLayout;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextInputLayout countryLayout;

  @NonNull
  public final TextInputLayout nameOnCardLayout;

  @NonNull
  public final TextInputLayout stateLayout;

  @NonNull
  public final TextInputLayout streetAddressLayout;

  /**
   * Takes the root plus the 27 found children in the same order that bind finds them. Many
   * parameters share a type, so swapping two arguments of the same type would still compile and
   * bind the wrong views.
   */
  private FragmentAddPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView countryInput, @NonNull AutoCompleteTextView stateInput,
      @NonNull FrameLayout buttonBarLayout, @NonNull MaterialButton saveButton,
      @NonNull TextInputEditText cardCvvInput, @NonNull TextInputEditText cardExpirationInput,
      @NonNull TextInputEditText cardNicknameInput, @NonNull TextInputEditText cardNumberInput,
      @NonNull TextInputEditText cardPostalCodeInput, @NonNull TextInputEditText cityInput,
      @NonNull TextInputEditText nameOnCardInput, @NonNull TextInputEditText streetAddressInput,
      @NonNull LinearLayout ftdcBanner, @NonNull TextView scanCardButton,
      @NonNull ScrollView scrollView, @NonNull TextView billingAddressSectionText,
      @NonNull TextView cardInfoSectionText, @NonNull TextInputLayout cardCvvLayout,
      @NonNull TextInputLayout cardExpirationLayout, @NonNull TextInputLayout cardNicknameLayout,
      @NonNull TextInputLayout cardNumberLayout, @NonNull TextInputLayout cardPostalCodeLayout,
      @NonNull TextInputLayout cityLayout, @NonNull TextInputLayout countryLayout,
      @NonNull TextInputLayout nameOnCardLayout, @NonNull TextInputLayout stateLayout,
      @NonNull TextInputLayout streetAddressLayout) {
    this.rootView = rootView;
    this.countryInput = countryInput;
    this.stateInput = stateInput;
    this.buttonBarLayout = buttonBarLayout;
    this.saveButton = saveButton;
    this.cardCvvInput = cardCvvInput;
    this.cardExpirationInput = cardExpirationInput;
    this.cardNicknameInput = cardNicknameInput;
    this.cardNumberInput = cardNumberInput;
    this.cardPostalCodeInput = cardPostalCodeInput;
    this.cityInput = cityInput;
    this.nameOnCardInput = nameOnCardInput;
    this.streetAddressInput = streetAddressInput;
    this.ftdcBanner = ftdcBanner;
    this.scanCardButton = scanCardButton;
    this.scrollView = scrollView;
    this.billingAddressSectionText = billingAddressSectionText;
    this.cardInfoSectionText = cardInfoSectionText;
    this.cardCvvLayout = cardCvvLayout;
    this.cardExpirationLayout = cardExpirationLayout;
    this.cardNicknameLayout = cardNicknameLayout;
    this.cardNumberLayout = cardNumberLayout;
    this.cardPostalCodeLayout = cardPostalCodeLayout;
    this.cityLayout = cityLayout;
    this.countryLayout = countryLayout;
    this.nameOnCardLayout = nameOnCardLayout;
    this.stateLayout = stateLayout;
    this.streetAddressLayout = streetAddressLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes parent to the inflater with attachToRoot false, so the parent only supplies layout
   * parameters; the view is added by hand when requested. attachToParent true needs a non-null
   * parent.
   */
  @NonNull
  public static FragmentAddPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The fragment_add_payment layout must contain every id that bind looks up below.
    View root = inflater.inflate(R.layout.fragment_add_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so if a child is missing, the root has already been added to the
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static FragmentAddPaymentBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the code after the block can report which one
    // failed.
    int id;
    // Every successful path returns inside this block; leaving it means a lookup came back null.
    missingId: {
      // Lookups search the root's children and their subtrees, not the root view itself.
      id = R.id.autocomplete_text_country;
      AutoCompleteTextView countryInput = ViewBindings.findChildViewById(rootView, id);
      if (countryInput == null) {
        break missingId;
      }

      id = R.id.autocomplete_text_state;
      AutoCompleteTextView stateInput = ViewBindings.findChildViewById(rootView, id);
      if (stateInput == null) {
        break missingId;
      }

      id = R.id.button_bar;
      FrameLayout buttonBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarLayout == null) {
        break missingId;
      }

      id = R.id.button_save;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.edit_text_card_cvv;
      TextInputEditText cardCvvInput = ViewBindings.findChildViewById(rootView, id);
      if (cardCvvInput == null) {
        break missingId;
      }

      id = R.id.edit_text_card_expiration_date;
      TextInputEditText cardExpirationInput = ViewBindings.findChildViewById(rootView, id);
      if (cardExpirationInput == null) {
        break missingId;
      }

      id = R.id.edit_text_card_nickname;
      TextInputEditText cardNicknameInput = ViewBindings.findChildViewById(rootView, id);
      if (cardNicknameInput == null) {
        break missingId;
      }

      id = R.id.edit_text_card_number;
      TextInputEditText cardNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberInput == null) {
        break missingId;
      }

      id = R.id.edit_text_card_postal_code;
      TextInputEditText cardPostalCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (cardPostalCodeInput == null) {
        break missingId;
      }

      id = R.id.edit_text_city;
      TextInputEditText cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = R.id.edit_text_name_on_card;
      TextInputEditText nameOnCardInput = ViewBindings.findChildViewById(rootView, id);
      if (nameOnCardInput == null) {
        break missingId;
      }

      id = R.id.edit_text_street_address;
      TextInputEditText streetAddressInput = ViewBindings.findChildViewById(rootView, id);
      if (streetAddressInput == null) {
        break missingId;
      }

      id = R.id.ftdc_recommendation_banner;
      LinearLayout ftdcBanner = ViewBindings.findChildViewById(rootView, id);
      if (ftdcBanner == null) {
        break missingId;
      }

      id = R.id.scan_card_button;
      TextView scanCardButton = ViewBindings.findChildViewById(rootView, id);
      if (scanCardButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_billing_address_section;
      TextView billingAddressSectionText = ViewBindings.findChildViewById(rootView, id);
      if (billingAddressSectionText == null) {
        break missingId;
      }

      id = R.id.text_card_info_section;
      TextView cardInfoSectionText = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoSectionText == null) {
        break missingId;
      }

      // From here the wrapper layouts are looked up. For example, if only text_field_city is
      // absent, the 22 lookups before it succeed and the exception names text_field_city.
      id = R.id.text_field_card_cvv;
      TextInputLayout cardCvvLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardCvvLayout == null) {
        break missingId;
      }

      id = R.id.text_field_card_expiration_date;
      TextInputLayout cardExpirationLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardExpirationLayout == null) {
        break missingId;
      }

      id = R.id.text_field_card_nickname;
      TextInputLayout cardNicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardNicknameLayout == null) {
        break missingId;
      }

      id = R.id.text_field_card_number;
      TextInputLayout cardNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberLayout == null) {
        break missingId;
      }

      id = R.id.text_field_card_postal_code;
      TextInputLayout cardPostalCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardPostalCodeLayout == null) {
        break missingId;
      }

      id = R.id.text_field_city;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.text_field_country;
      TextInputLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.text_field_name_on_card;
      TextInputLayout nameOnCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameOnCardLayout == null) {
        break missingId;
      }

      id = R.id.text_field_state;
      TextInputLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.text_field_street_address;
      TextInputLayout streetAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (streetAddressLayout == null) {
        break missingId;
      }

      // The root cast is the last step, so a root that is not a ConstraintLayout throws
      // ClassCastException here even when every child exists.
      return new FragmentAddPaymentBinding((ConstraintLayout) rootView, countryInput, stateInput,
          buttonBarLayout, saveButton, cardCvvInput, cardExpirationInput, cardNicknameInput,
          cardNumberInput, cardPostalCodeInput, cityInput, nameOnCardInput, streetAddressInput,
          ftdcBanner, scanCardButton, scrollView, billingAddressSectionText, cardInfoSectionText,
          cardCvvLayout, cardExpirationLayout, cardNicknameLayout, cardNumberLayout,
          cardPostalCodeLayout, cityLayout, countryLayout, nameOnCardLayout, stateLayout,
          streetAddressLayout);
    }
    // Converts the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
