/*
 * Inflates or wraps the routing rules layout and holds its 32 child views: the DNS edit rows with
 * their edit fields, type spinners and dividers, the domain strategy spinner, the fake DNS row and
 * switch, the geo rows with refresh icons, times and URLs, and the toolbar. Both inflate overloads
 * end in bind, which looks up every child by id in a fixed order and either builds the holder or
 * throws for the first view it cannot find. All fields are final, and getRoot returns the
 * LinearLayout passed in.
 */
package com.cyvizo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.R;
import com.cyvizo.ui.widget.CustomSpinner;

public final class ActivityRoutingRulesBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot; bind casts it to LinearLayout.
   */
  public final LinearLayout rootView;

  /**
   * Declared right after rootView, though bind looks it up fourteenth, after the thirteen
   * ConstraintLayout rows.
   */
  public final SwitchCompat cscFakeDnsEnabled;

  public final ConstraintLayout clDeleteProfile;

  /**
   * Declared third among the fields, yet bind looks it up twenty-eighth, after the toolbar.
   */
  public final TextView tvGeoipTime;

  public final ConstraintLayout clDnsDomesticEditDomain;

  public final ConstraintLayout clDnsDomesticEditIp;

  public final ConstraintLayout clDnsDomesticEditType;

  public final ConstraintLayout clDnsRemoteEditDomain;

  public final ConstraintLayout clDnsRemoteEditIp;

  public final ConstraintLayout clDnsRemoteEditType;

  public final ConstraintLayout clDomainStrategySpinner;

  public final ConstraintLayout clEditRules;

  public final ConstraintLayout clFakeDnsEnabled;

  public final ConstraintLayout clGeoIp;

  public final ConstraintLayout clGeoSettingsTitle;

  public final ConstraintLayout clGeoSite;

  /**
   * A LinearLayout, unlike the ConstraintLayout rows around it in the field list.
   */
  public final LinearLayout llGeoWarning;

  /**
   * The two dividers are typed as plain View, so bind accepts any view type under those ids.
   */
  public final View dividerDnsDomesticEditDomain;

  public final View dividerDnsRemoteEditDomain;

  /**
   * The three spinners share one class, so only their ids tell them apart; bind fills them in the
   * order domain strategy, domestic type, remote type.
   */
  public final CustomSpinner spinnerDomainStrategy;

  public final CustomSpinner spinnerDomesticType;

  public final CustomSpinner spinnerRemoteType;

  public final AppCompatEditText etDnsDomesticDomain;

  public final AppCompatEditText etDnsDomesticEditIp;

  public final AppCompatEditText etDnsRemoteDomain;

  public final AppCompatEditText etDnsRemoteEditIp;

  public final ImageView ivRefreshGeoip;

  public final ImageView ivRefreshGeosite;

  public final Toolbar toolbar;

  public final TextView tvGeoipUrl;

  public final TextView tvGeositeTime;

  public final TextView tvGeositeUrl;

  public final TextView tvTitleTextValue;

  /**
   * Thirteen parameters share the ConstraintLayout type, four AppCompatEditText, five TextView and
   * three CustomSpinner, so arguments swapped within a type still compile and silently wire the
   * wrong views.
   */
  public ActivityRoutingRulesBinding(
      LinearLayout rootView, ConstraintLayout clDeleteProfile,
      ConstraintLayout clDnsDomesticEditDomain, ConstraintLayout clDnsDomesticEditIp,
      ConstraintLayout clDnsDomesticEditType, ConstraintLayout clDnsRemoteEditDomain,
      ConstraintLayout clDnsRemoteEditIp, ConstraintLayout clDnsRemoteEditType,
      ConstraintLayout clDomainStrategySpinner, ConstraintLayout clEditRules,
      ConstraintLayout clFakeDnsEnabled, ConstraintLayout clGeoIp,
      ConstraintLayout clGeoSettingsTitle, ConstraintLayout clGeoSite,
      SwitchCompat cscFakeDnsEnabled, View dividerDnsDomesticEditDomain,
      View dividerDnsRemoteEditDomain, AppCompatEditText etDnsDomesticDomain,
      AppCompatEditText etDnsDomesticEditIp, AppCompatEditText etDnsRemoteDomain,
      AppCompatEditText etDnsRemoteEditIp, ImageView ivRefreshGeoip, ImageView ivRefreshGeosite,
      LinearLayout llGeoWarning, CustomSpinner spinnerDomainStrategy,
      CustomSpinner spinnerDomesticType, CustomSpinner spinnerRemoteType, Toolbar toolbar,
      TextView tvGeoipTime, TextView tvGeoipUrl, TextView tvGeositeTime, TextView tvGeositeUrl,
      TextView tvTitleTextValue) {
    // Fields are assigned in declaration order, not parameter order. cscFakeDnsEnabled is the 15th
    // argument and tvGeoipTime the 29th.
    this.rootView = rootView;
    this.cscFakeDnsEnabled = cscFakeDnsEnabled;
    this.clDeleteProfile = clDeleteProfile;
    this.tvGeoipTime = tvGeoipTime;
    this.clDnsDomesticEditDomain = clDnsDomesticEditDomain;
    this.clDnsDomesticEditIp = clDnsDomesticEditIp;
    this.clDnsDomesticEditType = clDnsDomesticEditType;
    this.clDnsRemoteEditDomain = clDnsRemoteEditDomain;
    this.clDnsRemoteEditIp = clDnsRemoteEditIp;
    this.clDnsRemoteEditType = clDnsRemoteEditType;
    this.clDomainStrategySpinner = clDomainStrategySpinner;
    this.clEditRules = clEditRules;
    this.clFakeDnsEnabled = clFakeDnsEnabled;
    this.clGeoIp = clGeoIp;
    this.clGeoSettingsTitle = clGeoSettingsTitle;
    this.clGeoSite = clGeoSite;
    this.llGeoWarning = llGeoWarning;
    this.dividerDnsDomesticEditDomain = dividerDnsDomesticEditDomain;
    this.dividerDnsRemoteEditDomain = dividerDnsRemoteEditDomain;
    this.spinnerDomainStrategy = spinnerDomainStrategy;
    this.spinnerDomesticType = spinnerDomesticType;
    this.spinnerRemoteType = spinnerRemoteType;
    this.etDnsDomesticDomain = etDnsDomesticDomain;
    this.etDnsDomesticEditIp = etDnsDomesticEditIp;
    this.etDnsRemoteDomain = etDnsRemoteDomain;
    this.etDnsRemoteEditIp = etDnsRemoteEditIp;
    this.ivRefreshGeoip = ivRefreshGeoip;
    this.ivRefreshGeosite = ivRefreshGeosite;
    this.toolbar = toolbar;
    this.tvGeoipUrl = tvGeoipUrl;
    this.tvGeositeTime = tvGeositeTime;
    this.tvGeositeUrl = tvGeositeUrl;
    this.tvTitleTextValue = tvTitleTextValue;
  }

  @Override
  public final View getRoot() {
    // Returns the same LinearLayout that bind received, typed as View for the interface.
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout's root gets no parent layout params.
   */
  public static ActivityRoutingRulesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent, the inflater can build layout params for the root from it even though attaching
   * is deferred.
   */
  public static ActivityRoutingRulesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to addView below; attachToParent true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.activity_routing_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads end here, so inflated and pre-existing hierarchies are checked the same way.
    return bind(root);
  }

  /**
   * Finds each view by its id under rootView; a missing one throws NullPointerException naming
   * its id.
   */
  public static ActivityRoutingRulesBinding bind(View rootView) {
    // Holds the id of the lookup in progress, which the throw at the end turns into a resource
    // name.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the id names, so the exception names the
      // alphabetically first missing view, not the first field in declaration order.
      id = R.id.cl_delete_profile;
      ConstraintLayout clDeleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (clDeleteProfile == null) {
        break missingId;
      }
      // The six DNS rows, domestic first, each a ConstraintLayout.
      id = R.id.cl_dns_domestic_edit_domain;
      ConstraintLayout clDnsDomesticEditDomain = ViewBindings.findChildViewById(rootView, id);
      if (clDnsDomesticEditDomain == null) {
        break missingId;
      }
      id = R.id.cl_dns_domestic_edit_ip;
      ConstraintLayout clDnsDomesticEditIp = ViewBindings.findChildViewById(rootView, id);
      if (clDnsDomesticEditIp == null) {
        break missingId;
      }
      id = R.id.cl_dns_domestic_edit_type;
      ConstraintLayout clDnsDomesticEditType = ViewBindings.findChildViewById(rootView, id);
      if (clDnsDomesticEditType == null) {
        break missingId;
      }
      id = R.id.cl_dns_remote_edit_domain;
      ConstraintLayout clDnsRemoteEditDomain = ViewBindings.findChildViewById(rootView, id);
      if (clDnsRemoteEditDomain == null) {
        break missingId;
      }
      id = R.id.cl_dns_remote_edit_ip;
      ConstraintLayout clDnsRemoteEditIp = ViewBindings.findChildViewById(rootView, id);
      if (clDnsRemoteEditIp == null) {
        break missingId;
      }
      id = R.id.cl_dns_remote_edit_type;
      ConstraintLayout clDnsRemoteEditType = ViewBindings.findChildViewById(rootView, id);
      if (clDnsRemoteEditType == null) {
        break missingId;
      }
      id = R.id.cl_domain_strategy_spinner;
      ConstraintLayout clDomainStrategySpinner = ViewBindings.findChildViewById(rootView, id);
      if (clDomainStrategySpinner == null) {
        break missingId;
      }
      id = R.id.cl_edit_rules;
      ConstraintLayout clEditRules = ViewBindings.findChildViewById(rootView, id);
      if (clEditRules == null) {
        break missingId;
      }
      // cl_fake_dns_enabled is the row; the switch inside it is looked up separately as
      // csc_fake_dns_enabled.
      id = R.id.cl_fake_dns_enabled;
      ConstraintLayout clFakeDnsEnabled = ViewBindings.findChildViewById(rootView, id);
      if (clFakeDnsEnabled == null) {
        break missingId;
      }
      // The three geo rows: geo IP, the settings title, then geo site.
      id = R.id.cl_geo_ip;
      ConstraintLayout clGeoIp = ViewBindings.findChildViewById(rootView, id);
      if (clGeoIp == null) {
        break missingId;
      }
      id = R.id.cl_geo_settings_title;
      ConstraintLayout clGeoSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (clGeoSettingsTitle == null) {
        break missingId;
      }
      id = R.id.cl_geo_site;
      ConstraintLayout clGeoSite = ViewBindings.findChildViewById(rootView, id);
      if (clGeoSite == null) {
        break missingId;
      }
      id = R.id.csc_fake_dns_enabled;
      // If a view with this id exists but is not a SwitchCompat, the assignment's implicit cast
      // throws ClassCastException instead of the missing-view exception.
      SwitchCompat cscFakeDnsEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cscFakeDnsEnabled == null) {
        break missingId;
      }
      // Typed as View, these two lookups only fail when the id is absent.
      id = R.id.divider_dns_domestic_edit_domain;
      View dividerDnsDomesticEditDomain = ViewBindings.findChildViewById(rootView, id);
      if (dividerDnsDomesticEditDomain == null) {
        break missingId;
      }
      id = R.id.divider_dns_remote_edit_domain;
      View dividerDnsRemoteEditDomain = ViewBindings.findChildViewById(rootView, id);
      if (dividerDnsRemoteEditDomain == null) {
        break missingId;
      }
      // Edit fields for the domestic and remote domain and IP entries.
      id = R.id.et_dns_domestic_domain;
      AppCompatEditText etDnsDomesticDomain = ViewBindings.findChildViewById(rootView, id);
      if (etDnsDomesticDomain == null) {
        break missingId;
      }
      id = R.id.et_dns_domestic_edit_ip;
      AppCompatEditText etDnsDomesticEditIp = ViewBindings.findChildViewById(rootView, id);
      if (etDnsDomesticEditIp == null) {
        break missingId;
      }
      id = R.id.et_dns_remote_domain;
      AppCompatEditText etDnsRemoteDomain = ViewBindings.findChildViewById(rootView, id);
      if (etDnsRemoteDomain == null) {
        break missingId;
      }
      id = R.id.et_dns_remote_edit_ip;
      AppCompatEditText etDnsRemoteEditIp = ViewBindings.findChildViewById(rootView, id);
      if (etDnsRemoteEditIp == null) {
        break missingId;
      }
      // The two refresh icons are ImageViews; any ImageView subclass under these ids passes the
      // cast.
      id = R.id.iv_refresh_geoip;
      ImageView ivRefreshGeoip = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshGeoip == null) {
        break missingId;
      }
      id = R.id.iv_refresh_geosite;
      ImageView ivRefreshGeosite = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshGeosite == null) {
        break missingId;
      }
      // llGeoWarning is the only LinearLayout child looked up; it comes after the image views
      // alphabetically.
      id = R.id.ll_geo_warning;
      LinearLayout llGeoWarning = ViewBindings.findChildViewById(rootView, id);
      if (llGeoWarning == null) {
        break missingId;
      }
      // Spinner lookups; a CustomSpinner is required for each of the three ids.
      id = R.id.spinner_domain_strategy;
      CustomSpinner spinnerDomainStrategy = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDomainStrategy == null) {
        break missingId;
      }
      id = R.id.spinner_domestic_type;
      CustomSpinner spinnerDomesticType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDomesticType == null) {
        break missingId;
      }
      id = R.id.spinner_remote_type;
      CustomSpinner spinnerRemoteType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRemoteType == null) {
        break missingId;
      }
      // The toolbar id is the same R.id.toolbar the other screen bindings use; here it is resolved
      // only under this root.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Five text views finish the lookups; tvTitleTextValue is the last check before
      // construction.
      id = R.id.tv_geoip_time;
      TextView tvGeoipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoipTime == null) {
        break missingId;
      }
      // Geo IP URL and the geosite time and URL follow; each is a plain TextView, so any TextView
      // subclass is accepted.
      id = R.id.tv_geoip_url;
      TextView tvGeoipUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoipUrl == null) {
        break missingId;
      }
      id = R.id.tv_geosite_time;
      TextView tvGeositeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGeositeTime == null) {
        break missingId;
      }
      id = R.id.tv_geosite_url;
      TextView tvGeositeUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvGeositeUrl == null) {
        break missingId;
      }
      id = R.id.tv_title_text_value;
      TextView tvTitleTextValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTextValue == null) {
        break missingId;
      }
      // Arguments follow the lookup order, which is also the constructor's parameter order; keep
      // the two in step when adding or removing a view.
      return new ActivityRoutingRulesBinding((LinearLayout) rootView, clDeleteProfile,
          clDnsDomesticEditDomain, clDnsDomesticEditIp, clDnsDomesticEditType,
          clDnsRemoteEditDomain, clDnsRemoteEditIp, clDnsRemoteEditType, clDomainStrategySpinner,
          clEditRules, clFakeDnsEnabled, clGeoIp, clGeoSettingsTitle, clGeoSite, cscFakeDnsEnabled,
          dividerDnsDomesticEditDomain, dividerDnsRemoteEditDomain, etDnsDomesticDomain,
          etDnsDomesticEditIp, etDnsRemoteDomain, etDnsRemoteEditIp, ivRefreshGeoip,
          ivRefreshGeosite, llGeoWarning, spinnerDomainStrategy, spinnerDomesticType,
          spinnerRemoteType, toolbar, tvGeoipTime, tvGeoipUrl, tvGeositeTime, tvGeositeUrl,
          tvTitleTextValue);
    }
    // getResourceName turns the failing id into its full resource name for the message; it throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + missingId);
  }
}
