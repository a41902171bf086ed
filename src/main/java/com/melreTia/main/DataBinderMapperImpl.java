/*
 * Maps Android layout resource ids to generated binding classes for 57 layouts, and maps the tag
 * strings those layouts' root views carry back to resource ids. getDataBinder turns a resource id
 * into a dense internal id from 1 to 57 through INTERNAL_LAYOUT_ID_LOOKUP and requires the root
 * view to carry a tag. Ids 1 to 50 then go to internalGetViewDataBinding0 and ids 51 to 57 to
 * internalGetViewDataBinding1, where the tag must equal the layout's "layout/<name>_0" string
 * before a binding is built. getLayoutId and convertBrIdToString read two nested tables that are
 * filled when first used, and collectDependencies returns one further mapper. The constants, the
 * lookup table, the switch cases and the tag table must all list the same layouts.
 */
package com.melreTia.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melreTia.main.databinding.ActivityCarelDashBoardBindingImpl;
import com.melreTia.main.databinding.ActivityConfigBindingImpl;
import com.melreTia.main.databinding.ActivityFfmbD3ParameterSetBindingImpl;
import com.melreTia.main.databinding.ActivityFfmbparamsetBtScanBindingImpl;
import com.melreTia.main.databinding.ActivityFfxyParameterDdtSetBindingImpl;
import com.melreTia.main.databinding.ActivityForgotPasswordBindingImpl;
import com.melreTia.main.databinding.ActivityHomeBindingImpl;
import com.melreTia.main.databinding.ActivityLoginBindingImpl;
import com.melreTia.main.databinding.ActivityMainBindingImpl;
import com.melreTia.main.databinding.ActivityMainImageBindingImpl;
import com.melreTia.main.databinding.ActivityNewdashboardBindingImpl;
import com.melreTia.main.databinding.ActivitySettingsBindingImpl;
import com.melreTia.main.databinding.ActivityStoreDetailsBindingImpl;
import com.melreTia.main.databinding.ActivityVirtualHubBindingImpl;
import com.melreTia.main.databinding.AdapterMessageListItemBindingImpl;
import com.melreTia.main.databinding.AssociationMultipleDoorSelectionBindingImpl;
import com.melreTia.main.databinding.AssociationProcessBindingImpl;
import com.melreTia.main.databinding.AssociationViewPagerLayoutBindingImpl;
import com.melreTia.main.databinding.CameraConfigBindingImpl;
import com.melreTia.main.databinding.CarelLogFragmentBindingImpl;
import com.melreTia.main.databinding.CoolerInfoRowBindingImpl;
import com.melreTia.main.databinding.CoolerList1BindingImpl;
import com.melreTia.main.databinding.CustomProgressBindingImpl;
import com.melreTia.main.databinding.DashboardActivityBindingImpl;
import com.melreTia.main.databinding.DeviceAssociationTypeSelectorBindingImpl;
import com.melreTia.main.databinding.DialogDfuBindingImpl;
import com.melreTia.main.databinding.DialogDfuProcessBindingImpl;
import com.melreTia.main.databinding.DialogFdeParamChangeBindingImpl;
import com.melreTia.main.databinding.DialogFdeParametersBindingImpl;
import com.melreTia.main.databinding.DialogGmc4v2ParamChangeBindingImpl;
import com.melreTia.main.databinding.DialogGmc4v2ParametersBindingImpl;
import com.melreTia.main.databinding.DialogSearchSmartDeviceBindingImpl;
import com.melreTia.main.databinding.EddystoneTlmConfigurationBindingImpl;
import com.melreTia.main.databinding.EddystoneUidConfigurationBindingImpl;
import com.melreTia.main.databinding.EddystoneUrlConfigurationBindingImpl;
import com.melreTia.main.databinding.EmdParameterDialogBindingImpl;
import com.melreTia.main.databinding.EventDataItemBindingImpl;
import com.melreTia.main.databinding.FcrParameterDialogBindingImpl;
import com.melreTia.main.databinding.FfaParameterDialogBindingImpl;
import com.melreTia.main.databinding.FragmentAssociationDoorOneBindingImpl;
import com.melreTia.main.databinding.FragmentAssociationDoorThreeBindingImpl;
import com.melreTia.main.databinding.FragmentAssociationDoorTwoBindingImpl;
import com.melreTia.main.databinding.HeaderBundlesListBindingImpl;
import com.melreTia.main.databinding.IbeaconConfigurationBindingImpl;
import com.melreTia.main.databinding.InstallationCommandExecutionBindingImpl;
import com.melreTia.main.databinding.ItemDoorSelectionBindingImpl;
import com.melreTia.main.databinding.ItemStockSensorBindingImpl;
import com.melreTia.main.databinding.ItemThresholdsBindingImpl;
import com.melreTia.main.databinding.ItemVisionInstallationBindingImpl;
import com.melreTia.main.databinding.ListitemDeviceBindingImpl;
import com.melreTia.main.databinding.SearchPanelLayoutBindingImpl;
import com.melreTia.main.databinding.SollatekDeviceAssociationTypeSelectorBindingImpl;
import com.melreTia.main.databinding.SollatekEmdParameterItemLayoutBindingImpl;
import com.melreTia.main.databinding.StoreListBindingImpl;
import com.melreTia.main.databinding.ToolbarAssociationBindingImpl;
import com.melreTia.main.databinding.ToolbarBindingImpl;
import com.melreTia.main.databinding.VisionAssociationPopUpBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats 0 as an unknown layout. Every id from here to
   * LAYOUT_VISIONASSOCIATIONPOPUP must stay unique, positive and dense, or a layout would be
   * routed to the wrong method or case.
   */
  private static final int LAYOUT_ACTIVITYCARELDASHBOARD = 1;

  private static final int LAYOUT_ACTIVITYCONFIG = 2;

  private static final int LAYOUT_ACTIVITYFFMBD3PARAMETERSET = 3;

  private static final int LAYOUT_ACTIVITYFFMBPARAMSETBTSCAN = 4;

  private static final int LAYOUT_ACTIVITYFFXYPARAMETERDDTSET = 5;

  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 6;

  private static final int LAYOUT_ACTIVITYHOME = 7;

  private static final int LAYOUT_ACTIVITYLOGIN = 8;

  private static final int LAYOUT_ACTIVITYMAIN = 9;

  private static final int LAYOUT_ACTIVITYMAINIMAGE = 10;

  private static final int LAYOUT_ACTIVITYNEWDASHBOARD = 11;

  private static final int LAYOUT_ACTIVITYSETTINGS = 12;

  private static final int LAYOUT_ACTIVITYSTOREDETAILS = 13;

  private static final int LAYOUT_ACTIVITYVIRTUALHUB = 14;

  private static final int LAYOUT_ADAPTERMESSAGELISTITEM = 15;

  private static final int LAYOUT_ASSOCIATIONMULTIPLEDOORSELECTION = 16;

  private static final int LAYOUT_ASSOCIATIONPROCESS = 17;

  private static final int LAYOUT_ASSOCIATIONVIEWPAGERLAYOUT = 18;

  private static final int LAYOUT_CAMERACONFIG = 19;

  private static final int LAYOUT_CARELLOGFRAGMENT = 20;

  private static final int LAYOUT_COOLERINFOROW = 21;

  private static final int LAYOUT_COOLERLIST1 = 22;

  private static final int LAYOUT_CUSTOMPROGRESS = 23;

  private static final int LAYOUT_DASHBOARDACTIVITY = 24;

  private static final int LAYOUT_DEVICEASSOCIATIONTYPESELECTOR = 25;

  private static final int LAYOUT_DIALOGDFU = 26;

  private static final int LAYOUT_DIALOGDFUPROCESS = 27;

  private static final int LAYOUT_DIALOGFDEPARAMCHANGE = 28;

  private static final int LAYOUT_DIALOGFDEPARAMETERS = 29;

  private static final int LAYOUT_DIALOGGMC4V2PARAMCHANGE = 30;

  private static final int LAYOUT_DIALOGGMC4V2PARAMETERS = 31;

  private static final int LAYOUT_DIALOGSEARCHSMARTDEVICE = 32;

  private static final int LAYOUT_EDDYSTONETLMCONFIGURATION = 33;

  private static final int LAYOUT_EDDYSTONEUIDCONFIGURATION = 34;

  private static final int LAYOUT_EDDYSTONEURLCONFIGURATION = 35;

  private static final int LAYOUT_EMDPARAMETERDIALOG = 36;

  private static final int LAYOUT_EVENTDATAITEM = 37;

  /**
   * Ids follow the alphabetical order of the layout names, so a new layout inserted in the middle
   * shifts every later number; each shifted id must move together with its put call and its switch
   * case.
   */
  private static final int LAYOUT_FCRPARAMETERDIALOG = 38;

  private static final int LAYOUT_FFAPARAMETERDIALOG = 39;

  private static final int LAYOUT_FRAGMENTASSOCIATIONDOORONE = 40;

  private static final int LAYOUT_FRAGMENTASSOCIATIONDOORTHREE = 41;

  private static final int LAYOUT_FRAGMENTASSOCIATIONDOORTWO = 42;

  private static final int LAYOUT_HEADERBUNDLESLIST = 43;

  private static final int LAYOUT_IBEACONCONFIGURATION = 44;

  private static final int LAYOUT_INSTALLATIONCOMMANDEXECUTION = 45;

  private static final int LAYOUT_ITEMDOORSELECTION = 46;

  private static final int LAYOUT_ITEMSTOCKSENSOR = 47;

  private static final int LAYOUT_ITEMTHRESHOLDS = 48;

  private static final int LAYOUT_ITEMVISIONINSTALLATION = 49;

  /**
   * 50 is the last id that getDataBinder routes to internalGetViewDataBinding0: (50 - 1) / 50 is
   * 0. Adding a layout before this one pushes LAYOUT_LISTITEMDEVICE to 51, so its case must then
   * move into internalGetViewDataBinding1.
   */
  private static final int LAYOUT_LISTITEMDEVICE = 50;

  /**
   * 51 is the first id in the second bucket: (51 - 1) / 50 is 1, so this layout and every later
   * one must have its case in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_SEARCHPANELLAYOUT = 51;

  private static final int LAYOUT_SOLLATEKDEVICEASSOCIATIONTYPESELECTOR = 52;

  private static final int LAYOUT_SOLLATEKEMDPARAMETERITEMLAYOUT = 53;

  private static final int LAYOUT_STORELIST = 54;

  private static final int LAYOUT_TOOLBAR = 55;

  private static final int LAYOUT_TOOLBARASSOCIATION = 56;

  /**
   * 57 is the highest id, which matches the capacity given to INTERNAL_LAYOUT_ID_LOOKUP and to the
   * tag table. Ids up to 100 would still fall into bucket 1; 101 would give bucket 2, which
   * getDataBinder has no case for, so it would return null.
   */
  private static final int LAYOUT_VISIONASSOCIATIONPOPUP = 57;

  /**
   * Keys are R.layout resource ids and values are the internal ids above. The capacity of 57
   * equals the number of put calls, so filling the table in the static block needs no growth.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(57);

  static {
    // The table is filled once when the class is initialized, so it is complete before any
    // getDataBinder call can read it. Each resource id is put exactly once; putting the same
    // resource id twice would keep only the later internal id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_carel_dash_board, LAYOUT_ACTIVITYCARELDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_config, LAYOUT_ACTIVITYCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ffmb_d3_parameter_set, LAYOUT_ACTIVITYFFMBD3PARAMETERSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ffmbparamset_bt_scan, LAYOUT_ACTIVITYFFMBPARAMSETBTSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ffxy_parameter_ddt_set, LAYOUT_ACTIVITYFFXYPARAMETERDDTSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_image, LAYOUT_ACTIVITYMAINIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_newdashboard, LAYOUT_ACTIVITYNEWDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_store_details, LAYOUT_ACTIVITYSTOREDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_virtual_hub, LAYOUT_ACTIVITYVIRTUALHUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_message_list_item, LAYOUT_ADAPTERMESSAGELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.association_multiple_door_selection, LAYOUT_ASSOCIATIONMULTIPLEDOORSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.association_process, LAYOUT_ASSOCIATIONPROCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.association_view_pager_layout, LAYOUT_ASSOCIATIONVIEWPAGERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_config, LAYOUT_CAMERACONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.carel_log_fragment, LAYOUT_CARELLOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cooler_info_row, LAYOUT_COOLERINFOROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cooler_list_1, LAYOUT_COOLERLIST1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_progress, LAYOUT_CUSTOMPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dashboard_activity, LAYOUT_DASHBOARDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_association_type_selector, LAYOUT_DEVICEASSOCIATIONTYPESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_dfu, LAYOUT_DIALOGDFU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_dfu_process, LAYOUT_DIALOGDFUPROCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fde_param_change, LAYOUT_DIALOGFDEPARAMCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fde_parameters, LAYOUT_DIALOGFDEPARAMETERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_gmc4v2_param_change, LAYOUT_DIALOGGMC4V2PARAMCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_gmc4v2_parameters, LAYOUT_DIALOGGMC4V2PARAMETERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_search_smart_device, LAYOUT_DIALOGSEARCHSMARTDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eddystone_tlm_configuration, LAYOUT_EDDYSTONETLMCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eddystone_uid_configuration, LAYOUT_EDDYSTONEUIDCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eddystone_url_configuration, LAYOUT_EDDYSTONEURLCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.emd_parameter_dialog, LAYOUT_EMDPARAMETERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_data_item, LAYOUT_EVENTDATAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fcr_parameter_dialog, LAYOUT_FCRPARAMETERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ffa_parameter_dialog, LAYOUT_FFAPARAMETERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_association_door_one, LAYOUT_FRAGMENTASSOCIATIONDOORONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_association_door_three, LAYOUT_FRAGMENTASSOCIATIONDOORTHREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_association_door_two, LAYOUT_FRAGMENTASSOCIATIONDOORTWO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_bundles_list, LAYOUT_HEADERBUNDLESLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ibeacon_configuration, LAYOUT_IBEACONCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.installation_command_execution, LAYOUT_INSTALLATIONCOMMANDEXECUTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_door_selection, LAYOUT_ITEMDOORSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_stock_sensor, LAYOUT_ITEMSTOCKSENSOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_thresholds, LAYOUT_ITEMTHRESHOLDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vision_installation, LAYOUT_ITEMVISIONINSTALLATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_device, LAYOUT_LISTITEMDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_panel_layout, LAYOUT_SEARCHPANELLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sollatek_device_association_type_selector, LAYOUT_SOLLATEKDEVICEASSOCIATIONTYPESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sollatek_emd_parameter_item_layout, LAYOUT_SOLLATEKEMDPARAMETERITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_list, LAYOUT_STORELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, LAYOUT_TOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_association, LAYOUT_TOOLBARASSOCIATION);
    // The last entry. Any layout missing from this block makes getDataBinder return null for its
    // resource id, even if a switch case exists for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vision_association_pop_up, LAYOUT_VISIONASSOCIATIONPOPUP);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Each case compares the root view's tag with the
   * one string that layout's root carries and constructs the matching generated class with the
   * given component and view. A wrong tag for a known id throws instead of falling through. An id
   * not listed here reaches the final return null, which happens only if getDataBinder's bucket
   * arithmetic and the case list drift apart.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Switching on the dense internal id rather than on the resource id keeps the case labels
    // compile-time constants, since R.layout values are not constants in every build.
    switch(internalId) {
      // Each case has the same shape: check the tag, build the binding, or throw. For example,
      // internal id 1 with tag "layout/activity_carel_dash_board_0" yields an
      // ActivityCarelDashBoardBindingImpl.
      case  LAYOUT_ACTIVITYCARELDASHBOARD: {
        // The literal is the receiver of equals, so a tag of another type, such as an Integer,
        // yields false instead of a ClassCastException. getDataBinder has already rejected a null
        // tag before this point.
        if ("layout/activity_carel_dash_board_0".equals(tag)) {
          return new ActivityCarelDashBoardBindingImpl(component, view);
        }
        // A tag that does not match means the inflated view does not carry the expected layout tag
        // for this id. The message includes the received tag to show what was actually found.
        throw new IllegalArgumentException("The tag for activity_carel_dash_board is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONFIG: {
        if ("layout/activity_config_0".equals(tag)) {
          return new ActivityConfigBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_config is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFFMBD3PARAMETERSET: {
        if ("layout/activity_ffmb_d3_parameter_set_0".equals(tag)) {
          return new ActivityFfmbD3ParameterSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ffmb_d3_parameter_set is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFFMBPARAMSETBTSCAN: {
        if ("layout/activity_ffmbparamset_bt_scan_0".equals(tag)) {
          return new ActivityFfmbparamsetBtScanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ffmbparamset_bt_scan is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFFXYPARAMETERDDTSET: {
        if ("layout/activity_ffxy_parameter_ddt_set_0".equals(tag)) {
          return new ActivityFfxyParameterDdtSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ffxy_parameter_ddt_set is invalid. Received: " + tag);
      }
      // Case order does not matter for matching; only the constant in the case label selects the
      // branch.
      case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
        if ("layout/activity_forgot_password_0".equals(tag)) {
          return new ActivityForgotPasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHOME: {
        if ("layout/activity_home_0".equals(tag)) {
          return new ActivityHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGIN: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAINIMAGE: {
        if ("layout/activity_main_image_0".equals(tag)) {
          return new ActivityMainImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNEWDASHBOARD: {
        if ("layout/activity_newdashboard_0".equals(tag)) {
          return new ActivityNewdashboardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_newdashboard is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETTINGS: {
        if ("layout/activity_settings_0".equals(tag)) {
          return new ActivitySettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSTOREDETAILS: {
        if ("layout/activity_store_details_0".equals(tag)) {
          return new ActivityStoreDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_store_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIRTUALHUB: {
        if ("layout/activity_virtual_hub_0".equals(tag)) {
          return new ActivityVirtualHubBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_virtual_hub is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERMESSAGELISTITEM: {
        if ("layout/adapter_message_list_item_0".equals(tag)) {
          return new AdapterMessageListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_message_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ASSOCIATIONMULTIPLEDOORSELECTION: {
        if ("layout/association_multiple_door_selection_0".equals(tag)) {
          return new AssociationMultipleDoorSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for association_multiple_door_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ASSOCIATIONPROCESS: {
        if ("layout/association_process_0".equals(tag)) {
          return new AssociationProcessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for association_process is invalid. Received: " + tag);
      }
      case  LAYOUT_ASSOCIATIONVIEWPAGERLAYOUT: {
        if ("layout/association_view_pager_layout_0".equals(tag)) {
          return new AssociationViewPagerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for association_view_pager_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CAMERACONFIG: {
        if ("layout/camera_config_0".equals(tag)) {
          return new CameraConfigBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for camera_config is invalid. Received: " + tag);
      }
      case  LAYOUT_CARELLOGFRAGMENT: {
        if ("layout/carel_log_fragment_0".equals(tag)) {
          return new CarelLogFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for carel_log_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_COOLERINFOROW: {
        if ("layout/cooler_info_row_0".equals(tag)) {
          return new CoolerInfoRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cooler_info_row is invalid. Received: " + tag);
      }
      // The tag is the layout name plus "_0", so cooler_list_1 becomes "layout/cooler_list_1_0";
      // the trailing 1 belongs to the name and the _0 is the added suffix.
      case  LAYOUT_COOLERLIST1: {
        if ("layout/cooler_list_1_0".equals(tag)) {
          return new CoolerList1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cooler_list_1 is invalid. Received: " + tag);
      }
      case  LAYOUT_CUSTOMPROGRESS: {
        if ("layout/custom_progress_0".equals(tag)) {
          return new CustomProgressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for custom_progress is invalid. Received: " + tag);
      }
      case  LAYOUT_DASHBOARDACTIVITY: {
        if ("layout/dashboard_activity_0".equals(tag)) {
          return new DashboardActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dashboard_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVICEASSOCIATIONTYPESELECTOR: {
        if ("layout/device_association_type_selector_0".equals(tag)) {
          return new DeviceAssociationTypeSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for device_association_type_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDFU: {
        if ("layout/dialog_dfu_0".equals(tag)) {
          return new DialogDfuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_dfu is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDFUPROCESS: {
        if ("layout/dialog_dfu_process_0".equals(tag)) {
          return new DialogDfuProcessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_dfu_process is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFDEPARAMCHANGE: {
        if ("layout/dialog_fde_param_change_0".equals(tag)) {
          return new DialogFdeParamChangeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_fde_param_change is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFDEPARAMETERS: {
        if ("layout/dialog_fde_parameters_0".equals(tag)) {
          return new DialogFdeParametersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_fde_parameters is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGGMC4V2PARAMCHANGE: {
        if ("layout/dialog_gmc4v2_param_change_0".equals(tag)) {
          return new DialogGmc4v2ParamChangeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_gmc4v2_param_change is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGGMC4V2PARAMETERS: {
        if ("layout/dialog_gmc4v2_parameters_0".equals(tag)) {
          return new DialogGmc4v2ParametersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_gmc4v2_parameters is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSEARCHSMARTDEVICE: {
        if ("layout/dialog_search_smart_device_0".equals(tag)) {
          return new DialogSearchSmartDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_search_smart_device is invalid. Received: " + tag);
      }
      case  LAYOUT_EDDYSTONETLMCONFIGURATION: {
        if ("layout/eddystone_tlm_configuration_0".equals(tag)) {
          return new EddystoneTlmConfigurationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eddystone_tlm_configuration is invalid. Received: " + tag);
      }
      case  LAYOUT_EDDYSTONEUIDCONFIGURATION: {
        if ("layout/eddystone_uid_configuration_0".equals(tag)) {
          return new EddystoneUidConfigurationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eddystone_uid_configuration is invalid. Received: " + tag);
      }
      case  LAYOUT_EDDYSTONEURLCONFIGURATION: {
        if ("layout/eddystone_url_configuration_0".equals(tag)) {
          return new EddystoneUrlConfigurationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eddystone_url_configuration is invalid. Received: " + tag);
      }
      case  LAYOUT_EMDPARAMETERDIALOG: {
        if ("layout/emd_parameter_dialog_0".equals(tag)) {
          return new EmdParameterDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for emd_parameter_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_EVENTDATAITEM: {
        if ("layout/event_data_item_0".equals(tag)) {
          return new EventDataItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for event_data_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FCRPARAMETERDIALOG: {
        if ("layout/fcr_parameter_dialog_0".equals(tag)) {
          return new FcrParameterDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fcr_parameter_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FFAPARAMETERDIALOG: {
        if ("layout/ffa_parameter_dialog_0".equals(tag)) {
          return new FfaParameterDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ffa_parameter_dialog is invalid. Received: " + tag);
      }
      // Door one, three and two get ids 40, 41 and 42 by alphabetical order of their names, not
      // numeric order. Each case here still pairs the right tag with the right binding class.
      case  LAYOUT_FRAGMENTASSOCIATIONDOORONE: {
        if ("layout/fragment_association_door_one_0".equals(tag)) {
          return new FragmentAssociationDoorOneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_association_door_one is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTASSOCIATIONDOORTHREE: {
        if ("layout/fragment_association_door_three_0".equals(tag)) {
          return new FragmentAssociationDoorThreeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_association_door_three is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTASSOCIATIONDOORTWO: {
        if ("layout/fragment_association_door_two_0".equals(tag)) {
          return new FragmentAssociationDoorTwoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_association_door_two is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADERBUNDLESLIST: {
        if ("layout/header_bundles_list_0".equals(tag)) {
          return new HeaderBundlesListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for header_bundles_list is invalid. Received: " + tag);
      }
      case  LAYOUT_IBEACONCONFIGURATION: {
        if ("layout/ibeacon_configuration_0".equals(tag)) {
          return new IbeaconConfigurationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ibeacon_configuration is invalid. Received: " + tag);
      }
      case  LAYOUT_INSTALLATIONCOMMANDEXECUTION: {
        if ("layout/installation_command_execution_0".equals(tag)) {
          return new InstallationCommandExecutionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for installation_command_execution is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDOORSELECTION: {
        if ("layout/item_door_selection_0".equals(tag)) {
          return new ItemDoorSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_door_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSTOCKSENSOR: {
        if ("layout/item_stock_sensor_0".equals(tag)) {
          return new ItemStockSensorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_stock_sensor is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTHRESHOLDS: {
        if ("layout/item_thresholds_0".equals(tag)) {
          return new ItemThresholdsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_thresholds is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVISIONINSTALLATION: {
        if ("layout/item_vision_installation_0".equals(tag)) {
          return new ItemVisionInstallationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_vision_installation is invalid. Received: " + tag);
      }
      // Id 50 is the highest id handled by this method; ids from 51 upward are handled only by
      // internalGetViewDataBinding1.
      case  LAYOUT_LISTITEMDEVICE: {
        if ("layout/listitem_device_0".equals(tag)) {
          return new ListitemDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for listitem_device is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId has no case in this method, for example 51 or above, or 0.
    return null;
  }

  /**
   * Builds the binding for internal ids 51 to 57, in the same check-tag-then-construct shape as
   * internalGetViewDataBinding0.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // The first id in this bucket, 51. getDataBinder sends it here because (51 - 1) / 50 is 1.
      case  LAYOUT_SEARCHPANELLAYOUT: {
        if ("layout/search_panel_layout_0".equals(tag)) {
          return new SearchPanelLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for search_panel_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SOLLATEKDEVICEASSOCIATIONTYPESELECTOR: {
        if ("layout/sollatek_device_association_type_selector_0".equals(tag)) {
          return new SollatekDeviceAssociationTypeSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sollatek_device_association_type_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_SOLLATEKEMDPARAMETERITEMLAYOUT: {
        if ("layout/sollatek_emd_parameter_item_layout_0".equals(tag)) {
          return new SollatekEmdParameterItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sollatek_emd_parameter_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_STORELIST: {
        if ("layout/store_list_0".equals(tag)) {
          return new StoreListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for store_list is invalid. Received: " + tag);
      }
      // Example: getDataBinder with R.layout.toolbar finds internal id 55, (55 - 1) / 50 is 1 so
      // the call comes here, and tag "layout/toolbar_0" gives a ToolbarBindingImpl. A tag such as
      // "layout/toolbar_association_0" on this id throws instead.
      case  LAYOUT_TOOLBAR: {
        if ("layout/toolbar_0".equals(tag)) {
          return new ToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_TOOLBARASSOCIATION: {
        if ("layout/toolbar_association_0".equals(tag)) {
          return new ToolbarAssociationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_association is invalid. Received: " + tag);
      }
      // Id 57, the highest id in the table.
      case  LAYOUT_VISIONASSOCIATIONPOPUP: {
        if ("layout/vision_association_pop_up_0".equals(tag)) {
          return new VisionAssociationPopUpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vision_association_pop_up is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case in this method.
    return null;
  }

  /**
   * Builds the binding for a single root view. It returns null when the layout is not in this
   * mapper, throws RuntimeException when the view has no tag, and throws IllegalArgumentException
   * when the tag does not match the layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a resource id that was never put, so any layout not listed
    // here, including one that belongs to a library mapper, comes back as 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // 0 means the layout is unknown to this mapper. Null is returned without reading the view's
    // tag.
    if(localizedLayoutId > 0) {
      // The tag read here is the string that the binding methods compare against, such as
      // "layout/activity_login_0".
      final Object tag = view.getTag();
      // The tag check happens only for known layouts. An untagged view for an unknown layout
      // returns null instead of throwing.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Splits the ids 1..57 into buckets of 50: ids 1..50 give 0 and ids 51..57 give 1.
      // Subtracting 1 first keeps id 50 in bucket 0, since 50 / 50 would be 1 but 49 / 50 is 0.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          // Both calls pass the internal id, not the resource id, because the switch cases in the
          // helpers use the internal constants.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // Bucket 1 covers ids 51 through 100, of which only 51 to 57 exist.
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unknown layouts and for any bucket other than 0 or 1.
    return null;
  }

  /**
   * Variant for a layout whose inflation yields several root views. A null or empty array returns
   * null, an untagged first view of a known layout throws, and every other path also returns null,
   * so this mapper never builds a binding from a view array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check comes before indexing views[0], so an empty array returns null instead of
    // throwing ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same resource-id-to-internal-id lookup as the single-view getDataBinder, with 0 meaning
    // unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and checked; the other views in the array are not
      // inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for unknown layouts and for known layouts whose first view has a tag.
    return null;
  }

  /**
   * Maps a root-view tag string back to its R.layout resource id, returning 0 for a null or
   * unknown tag. It is the inverse of the tag checks in the two binding methods:
   * "layout/activity_home_0" returns R.layout.activity_home.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning 0 before the lookup keeps null out of the map lookup and gives the same answer as
    // an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Accessing sKeys is what triggers InnerLayoutIdLookup's static initializer, so the 57-entry
    // map is built on the first call to this method and not when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key yields a null Integer; checking it before returning avoids the
    // NullPointerException that unboxing null into int would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a numeric binding-variable id to its name: 0 gives "_all" and 1 gives "message". Any
   * other id gives null, because SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As with the tag table, the first access to InnerBrLookup.sKeys runs that class's static
    // initializer.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the further mappers to consult alongside this one. The list holds exactly one, from
   * the androidx base adapters package, so layouts and ids not found here can still be resolved by
   * that mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on each call; nothing here caches it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table for binding variables. As a static nested class it is initialized
   * only on first use of sKeys, separately from the enclosing class.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 2 matches the two entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 names "_all", the entry for all variables at once.
      sKeys.put(0, "_all");
      // Id 1 names the single variable "message"; convertBrIdToString returns null for any id
      // above 1.
      sKeys.put(1, "message");
    }
  }

  /**
   * Holds the tag-to-resource-id map used by getLayoutId, also initialized only on its first use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds one entry per layout, 57 in all, matching the 57 internal ids.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(57);

    static {
      // Each key is the exact tag string that the matching case in internalGetViewDataBinding0 or
      // internalGetViewDataBinding1 compares against. Changing one without the other makes
      // getLayoutId and getDataBinder disagree about that layout.
      sKeys.put("layout/activity_carel_dash_board_0", R.layout.activity_carel_dash_board);
      sKeys.put("layout/activity_config_0", R.layout.activity_config);
      sKeys.put("layout/activity_ffmb_d3_parameter_set_0", R.layout.activity_ffmb_d3_parameter_set);
      sKeys.put("layout/activity_ffmbparamset_bt_scan_0", R.layout.activity_ffmbparamset_bt_scan);
      sKeys.put("layout/activity_ffxy_parameter_ddt_set_0", R.layout.activity_ffxy_parameter_ddt_set);
      sKeys.put("layout/activity_forgot_password_0", R.layout.activity_forgot_password);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_main_image_0", R.layout.activity_main_image);
      sKeys.put("layout/activity_newdashboard_0", R.layout.activity_newdashboard);
      sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
      sKeys.put("layout/activity_store_details_0", R.layout.activity_store_details);
      sKeys.put("layout/activity_virtual_hub_0", R.layout.activity_virtual_hub);
      sKeys.put("layout/adapter_message_list_item_0", R.layout.adapter_message_list_item);
      sKeys.put("layout/association_multiple_door_selection_0", R.layout.association_multiple_door_selection);
      sKeys.put("layout/association_process_0", R.layout.association_process);
      sKeys.put("layout/association_view_pager_layout_0", R.layout.association_view_pager_layout);
      sKeys.put("layout/camera_config_0", R.layout.camera_config);
      sKeys.put("layout/carel_log_fragment_0", R.layout.carel_log_fragment);
      sKeys.put("layout/cooler_info_row_0", R.layout.cooler_info_row);
      sKeys.put("layout/cooler_list_1_0", R.layout.cooler_list_1);
      sKeys.put("layout/custom_progress_0", R.layout.custom_progress);
      sKeys.put("layout/dashboard_activity_0", R.layout.dashboard_activity);
      sKeys.put("layout/device_association_type_selector_0", R.layout.device_association_type_selector);
      sKeys.put("layout/dialog_dfu_0", R.layout.dialog_dfu);
      sKeys.put("layout/dialog_dfu_process_0", R.layout.dialog_dfu_process);
      sKeys.put("layout/dialog_fde_param_change_0", R.layout.dialog_fde_param_change);
      sKeys.put("layout/dialog_fde_parameters_0", R.layout.dialog_fde_parameters);
      sKeys.put("layout/dialog_gmc4v2_param_change_0", R.layout.dialog_gmc4v2_param_change);
      sKeys.put("layout/dialog_gmc4v2_parameters_0", R.layout.dialog_gmc4v2_parameters);
      sKeys.put("layout/dialog_search_smart_device_0", R.layout.dialog_search_smart_device);
      sKeys.put("layout/eddystone_tlm_configuration_0", R.layout.eddystone_tlm_configuration);
      sKeys.put("layout/eddystone_uid_configuration_0", R.layout.eddystone_uid_configuration);
      sKeys.put("layout/eddystone_url_configuration_0", R.layout.eddystone_url_configuration);
      sKeys.put("layout/emd_parameter_dialog_0", R.layout.emd_parameter_dialog);
      sKeys.put("layout/event_data_item_0", R.layout.event_data_item);
      sKeys.put("layout/fcr_parameter_dialog_0", R.layout.fcr_parameter_dialog);
      sKeys.put("layout/ffa_parameter_dialog_0", R.layout.ffa_parameter_dialog);
      sKeys.put("layout/fragment_association_door_one_0", R.layout.fragment_association_door_one);
      sKeys.put("layout/fragment_association_door_three_0", R.layout.fragment_association_door_three);
      sKeys.put("layout/fragment_association_door_two_0", R.layout.fragment_association_door_two);
      sKeys.put("layout/header_bundles_list_0", R.layout.header_bundles_list);
      sKeys.put("layout/ibeacon_configuration_0", R.layout.ibeacon_configuration);
      sKeys.put("layout/installation_command_execution_0", R.layout.installation_command_execution);
      sKeys.put("layout/item_door_selection_0", R.layout.item_door_selection);
      sKeys.put("layout/item_stock_sensor_0", R.layout.item_stock_sensor);
      sKeys.put("layout/item_thresholds_0", R.layout.item_thresholds);
      sKeys.put("layout/item_vision_installation_0", R.layout.item_vision_installation);
      sKeys.put("layout/listitem_device_0", R.layout.listitem_device);
      sKeys.put("layout/search_panel_layout_0", R.layout.search_panel_layout);
      sKeys.put("layout/sollatek_device_association_type_selector_0", R.layout.sollatek_device_association_type_selector);
      sKeys.put("layout/sollatek_emd_parameter_item_layout_0", R.layout.sollatek_emd_parameter_item_layout);
      sKeys.put("layout/store_list_0", R.layout.store_list);
      sKeys.put("layout/toolbar_0", R.layout.toolbar);
      sKeys.put("layout/toolbar_association_0", R.layout.toolbar_association);
      // The last of the 57 entries. A layout added to the internal id table without a tag entry
      // here makes getLayoutId return 0 for its tag.
      sKeys.put("layout/vision_association_pop_up_0", R.layout.vision_association_pop_up);
    }
  }
}
