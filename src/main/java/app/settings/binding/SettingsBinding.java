/*
 * Binds the settings screen's widgets to LiveData held by a view model and by a separate state
 * object, and turns row clicks into pickers, text-input dialogs, confirmations and an about page.
 * A LiveData change reaches onFieldChange, which sets that field's bit in dirtyFlags under the
 * object lock and returns true. setViewModel sets bit 47 and the constructor sets bit 49, and each
 * then calls requestRebind. executeBindings copies and clears the flag words, re-reads and
 * re-registers only the LiveData whose masks match, and writes each view behind the same mask it
 * was computed under. Click handling reads the current viewModel and the BoxManager singleton at
 * the moment of the click.
 */
package app.settings.binding;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.about.AboutFragment;
import app.callback.ListClickListener;
import app.box.BoxManager;
import app.dialog.InputDialog;
import app.dialog.ListOptionDialog;
import app.dialog.MessageDialog;
import app.dialog.NumberPickerDialog;
import app.hostui.InsetsPaddingListener;
import app.model.OptionItem;
import app.ui.DialogHelper;
import app.ui.toggle.SettingToggleListener;
import app.ui.toggle.SettingsCallback;
import app.viewmodel.NameChangeListener;
import app.viewmodel.SettingsState;
import app.viewmodel.SettingsViewModel2;
import device.SlotInfo;

import cn.quamemex.boxsettings.R;
import cn.quamemex.boxsettings.widget.EditTextX;
import cn.quamemex.boxsettings.widget.NextPage;
import cn.quamemex.boxsettings.widget.RadioGroupX;
import cn.quamemex.boxsettings.widget.SwitchX;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Binding for the settings screen. It holds 34 bound views and records pending work as bits in
 * dirtyFlags. Bits 0 to 46 mark a changed LiveData local field, bit 47 marks a replaced view model
 * and bit 49 asks for a full rebind. Views are only refreshed in executeBindings, and only the ones whose bits
 * are set.
 */
public final class SettingsBinding extends androidx.databinding.ViewDataBinding
  implements SettingsCallback {
  /**
   * Source of the per-row visibility flags. It is read only inside executeBindings.
   */
  public SettingsState settingsState;
  /**
   * Replaced only through setViewModel, which also raises bit 47. Both onSettingClicked and
   * executeBindings copy it into a local and test for null. A click before any model is set, or
   * after a null one, therefore does nothing, and a bind pass with no model unregisters every
   * model LiveData.
   */
  public SettingsViewModel2 viewModel;


  // region Two-Way Text Bindings

  public final TextChangeListener textCallback1 = new TextChangeListener(this, 0);
  /**
   * The ids of these text listeners (0 on the line above, then 1 to 5) follow the bind order in
   * executeBindings: 0 fps, 1 bitRate, 2 screenDpi, 3 mediaDelay, 4 startDelay, 5 echoDelay.
   * Keep the two in step.
   */
  public final TextChangeListener textCallback2 = new TextChangeListener(this, 1);
  public final TextChangeListener textCallback3 = new TextChangeListener(this, 2);
  public final TextChangeListener textCallback4 = new TextChangeListener(this, 3);
  public final TextChangeListener textCallback5 = new TextChangeListener(this, 4);
  public final TextChangeListener textCallback6 = new TextChangeListener(this, 5);

  // endregion

  public long dirtyFlags = -1L;
  /**
   * Second flag word. The constructor zeroes it, and executeBindings clears it after copying it
   * into a local. Within a pass the only bits that matter are 11 and 29 (0x20000800) of that local
   * copy. The channel-visibility step sets them so that the wifiChannel LiveData is read.
   */
  public long pendingFlags = -1L;

  /**
   * The 33 widget fields below and the root LinearLayout make up the 34 slots returned by
   * mapBindings. Each field is cast from a fixed slot, for example autoPlaySwitch from slot 10 and
   * transModeGroup from slot 1. If the layout's slot order changes, the casts in the constructor
   * throw ClassCastException or pick up the wrong widgets.
   */
  public final RadioGroupX transModeGroup;
  public final SwitchX autoPlaySwitch;
  public final SwitchX btCallSwitch;
  public final SwitchX autoRefreshSwitch;
  public final SwitchX mouseModeSwitch;
  public final SwitchX knobModeSwitch;
  public final NextPage displaySizePage;
  public final NextPage resolutionPage;
  public final EditTextX fpsInput;
  public final EditTextX bitRateInput;
  public final EditTextX screenDpiInput;
  public final NextPage autoDisplayPage;
  public final EditTextX mediaDelayInput;
  public final EditTextX startDelayInput;
  public final EditTextX echoDelayInput;
  public final SwitchX gpsSwitch;
  public final NextPage langPage;
  public final NextPage channelPage;
  public final RadioGroupX wifiBandGroup;
  public final NextPage naviAudioPage;
  public final NextPage btNamePage;
  public final NextPage wifiNamePage;
  public final SwitchX autoUpdateSwitch;
  public final NextPage boxNamePage;
  public final NextPage resetBoxPage;
  public final NextPage resetAppPage;
  public final NextPage aboutAppPage;
  public final NextPage carLinkTypePage;
  public final SwitchX syncModeSwitch;
  public final SwitchX bgModeSwitch;
  public final SwitchX autoConnSwitch;
  public final RadioGroupX mediaSoundGroup;
  public final NextPage callQualityPage;

  // region Click Listeners

  public final ListClickListener resetAppPageListener;
  /**
   * Each listener below carries an int id and a reference back to this binding. For the page
   * listeners the ids equal the case labels in onSettingClicked: langPageListener is built with
   * 18, and case 18 opens the language picker. The toggle and radio-group listeners use ids that
   * onSettingClicked has no case for.
   */
  public final SettingToggleListener knobModeSwitchListener;
  public final ListClickListener displaySizePageListener;
  public final ListClickListener aboutAppPageListener;
  public final DialogHelper mediaSoundGroupListener;
  public final ListClickListener boxNamePageListener;
  public final SettingToggleListener autoRefreshSwitchListener;
  public final SettingToggleListener autoConnSwitchListener;
  public final SettingToggleListener mouseModeSwitchListener;
  public final ListClickListener resetBoxPageListener;
  public final SettingToggleListener bgModeSwitchListener;
  public final ListClickListener btNamePageListener;
  public final SettingToggleListener autoPlaySwitchListener;
  public final SettingToggleListener btCallSwitchListener;
  public final ListClickListener wifiNamePageListener;
  public final DialogHelper wifiBandGroupListener;
  public final ListClickListener channelPageListener;
  public final ListClickListener callQualityPageListener;
  public final ListClickListener naviAudioPageListener;
  public final DialogHelper transModeGroupListener;
  public final ListClickListener langPageListener;
  public final SettingToggleListener syncModeSwitchListener;
  public final ListClickListener carLinkTypePageListener;
  public final ListClickListener resolutionPageListener;
  public final SettingToggleListener autoUpdateSwitchListener;
  public final SettingToggleListener gpsSwitchListener;
  public final ListClickListener autoDisplayPageListener;

  // endregion

  public SettingsBinding(View paramView) {
    // mapBindings walks paramView and fills an array of 34 slots with the bound views. The private
    // constructor below then casts them into the final fields.
    this(paramView, androidx.databinding.ViewDataBinding.mapBindings(paramView, 34, null));
  }

  /**
   * Runs the field assignments, the tag clearing, the listener construction and the first rebind
   * request, in that order. The order is needed because executeBindings reads the final view and
   * listener fields, and it must not run before they are set.
   */
  private SettingsBinding(View paramView, Object[] bindings) {
    // 47 matches the local fields handled by onFieldChange, numbered 0 to 46.
    super(null, paramView, 47);
    ((LinearLayout) bindings[0]).setTag(null);
    // Each view is cast from its slot and its tag is then set to null. The binding keeps its own
    // typed reference, so the tag is no longer used to find the view.
    transModeGroup = (RadioGroupX) bindings[1];
    transModeGroup.setTag(null);
    autoPlaySwitch = (SwitchX) bindings[10];
    autoPlaySwitch.setTag(null);
    btCallSwitch = (SwitchX) bindings[11];
    btCallSwitch.setTag(null);
    autoRefreshSwitch = (SwitchX) bindings[12];
    autoRefreshSwitch.setTag(null);
    mouseModeSwitch = (SwitchX) bindings[13];
    mouseModeSwitch.setTag(null);
    knobModeSwitch = (SwitchX) bindings[14];
    knobModeSwitch.setTag(null);
    displaySizePage = (NextPage) bindings[15];
    displaySizePage.setTag(null);
    resolutionPage = (NextPage) bindings[16];
    resolutionPage.setTag(null);
    fpsInput = (EditTextX) bindings[17];
    fpsInput.setTag(null);
    bitRateInput = (EditTextX) bindings[18];
    bitRateInput.setTag(null);
    screenDpiInput = (EditTextX) bindings[19];
    screenDpiInput.setTag(null);
    autoDisplayPage = (NextPage) bindings[2];
    autoDisplayPage.setTag(null);
    mediaDelayInput = (EditTextX) bindings[20];
    mediaDelayInput.setTag(null);
    startDelayInput = (EditTextX) bindings[21];
    startDelayInput.setTag(null);
    echoDelayInput = (EditTextX) bindings[22];
    echoDelayInput.setTag(null);
    gpsSwitch = (SwitchX) bindings[23];
    gpsSwitch.setTag(null);
    langPage = (NextPage) bindings[24];
    langPage.setTag(null);
    channelPage = (NextPage) bindings[25];
    channelPage.setTag(null);
    wifiBandGroup = (RadioGroupX) bindings[26];
    wifiBandGroup.setTag(null);
    naviAudioPage = (NextPage) bindings[27];
    naviAudioPage.setTag(null);
    btNamePage = (NextPage) bindings[28];
    btNamePage.setTag(null);
    wifiNamePage = (NextPage) bindings[29];
    wifiNamePage.setTag(null);
    autoUpdateSwitch = (SwitchX) bindings[3];
    autoUpdateSwitch.setTag(null);
    boxNamePage = (NextPage) bindings[30];
    boxNamePage.setTag(null);
    resetBoxPage = (NextPage) bindings[31];
    resetBoxPage.setTag(null);
    resetAppPage = (NextPage) bindings[32];
    resetAppPage.setTag(null);
    aboutAppPage = (NextPage) bindings[33];
    aboutAppPage.setTag(null);
    carLinkTypePage = (NextPage) bindings[4];
    carLinkTypePage.setTag(null);
    syncModeSwitch = (SwitchX) bindings[5];
    syncModeSwitch.setTag(null);
    bgModeSwitch = (SwitchX) bindings[6];
    bgModeSwitch.setTag(null);
    autoConnSwitch = (SwitchX) bindings[7];
    autoConnSwitch.setTag(null);
    mediaSoundGroup = (RadioGroupX) bindings[8];
    mediaSoundGroup.setTag(null);
    callQualityPage = (NextPage) bindings[9];
    callQualityPage.setTag(null);
    // Marks the root view as belonging to this binding so that the data-binding library can find
    // the binding from the view later.
    setRootTag(paramView);

    // region Click Listener Assignments

    this.resetAppPageListener = new ListClickListener(this, 26);
    // The DialogHelper instances take the id first and the binding second, the reverse of the
    // other two listener types. Their ids are 1 for transMode, 8 for mediaSound and 20 for
    // wifiBand.
    this.knobModeSwitchListener = new SettingToggleListener(this, 14);
    this.displaySizePageListener = new ListClickListener(this, 15);
    this.aboutAppPageListener = new ListClickListener(this, 27);
    this.mediaSoundGroupListener = new DialogHelper(8, this);
    this.boxNamePageListener = new ListClickListener(this, 24);
    this.autoRefreshSwitchListener = new SettingToggleListener(this, 12);
    this.autoConnSwitchListener = new SettingToggleListener(this, 7);
    this.mouseModeSwitchListener = new SettingToggleListener(this, 13);
    this.resetBoxPageListener = new ListClickListener(this, 25);
    this.bgModeSwitchListener = new SettingToggleListener(this, 6);
    this.btNamePageListener = new ListClickListener(this, 22);
    this.autoPlaySwitchListener = new SettingToggleListener(this, 10);
    this.btCallSwitchListener = new SettingToggleListener(this, 11);
    this.wifiNamePageListener = new ListClickListener(this, 23);
    this.wifiBandGroupListener = new DialogHelper(20, this);
    this.channelPageListener = new ListClickListener(this, 19);
    this.callQualityPageListener = new ListClickListener(this, 9);
    this.naviAudioPageListener = new ListClickListener(this, 21);
    this.transModeGroupListener = new DialogHelper(1, this);
    this.langPageListener = new ListClickListener(this, 18);
    this.syncModeSwitchListener = new SettingToggleListener(this, 5);
    this.carLinkTypePageListener = new ListClickListener(this, 4);
    this.resolutionPageListener = new ListClickListener(this, 16);
    this.autoUpdateSwitchListener = new SettingToggleListener(this, 3);
    this.gpsSwitchListener = new SettingToggleListener(this, 17);
    this.autoDisplayPageListener = new ListClickListener(this, 2);

    // endregion

    // bit 49 requests a full rebind
    synchronized (this) {
      // Only bit 49 is needed. Every mask tested in executeBindings includes it, so the first pass reads every
      // LiveData and attaches every listener.
      dirtyFlags = 0x2000000000000L;
      // Clears the -1L that the field initializer gave pendingFlags. Left at -1, pendingFlags
      // would make hasPendingBindings report true even after every change had been applied.
      pendingFlags = 0L;
    }

    // Schedules executeBindings. The first pass sees only bit 49, which matches every mask, so all
    // LiveData are registered, all values are applied and all listeners are attached.
    requestRebind();
  }


  // region Dirty Markers (one bit per observed LiveData)

  public final boolean markDirtyBit0(int field) {
    // Every marker helper follows one rule. A fieldType other than 0 returns false and the change
    // is ignored. For 0, the helper ORs the single bit 1L << n into dirtyFlags and returns true.
    // Field 0 is settingsState.displaySizeVisible, and its bit 0x1 gates the displaySizePage
    // visibility.
    if (field != 0) return false;
    // The OR happens under the same lock that executeBindings holds while it copies and clears
    // dirtyFlags, so a bit set during a pass is either in that pass's snapshot or kept for the
    // next pass.
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    return true;
  }

  public final boolean markDirtyBit1(int field) {
    // Field 1 is the view model's syncMode. Bit 0x2 gates syncModeSwitch.setChecked.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 2L;
    }
    return true;
  }

  public final boolean markDirtyBit2(int field) {
    // Field 2 is settingsState.mediaSoundVisible. Bit 0x4 gates the mediaSoundGroup visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 4L;
    }
    return true;
  }

  public final boolean markDirtyBit3(int field) {
    // Field 3 is the view model's autoDisplay text. Bit 0x8 gates NextPage.bindValue on
    // autoDisplayPage.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 8L;
    }
    return true;
  }

  public final boolean markDirtyBit4(int field) {
    // Field 4 is the view model's bgMode. Bit 0x10 gates bgModeSwitch.setChecked.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x10L;
    }
    return true;
  }

  public final boolean markDirtyBit5(int field) {
    // Field 5 is settingsState.echoDelayVisible. Bit 0x20 gates the echoDelayInput visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x20L;
    }
    return true;
  }

  public final boolean markDirtyBit6(int field) {
    // Field 6 is settingsState.btCallVisible. Bit 0x40 gates the btCallSwitch visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x40L;
    }
    return true;
  }

  public final boolean markDirtyBit7(int field) {
    // Field 7 is the view model's knobMode. Bit 0x80 gates knobModeSwitch.setChecked.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x80L;
    }
    return true;
  }

  public final boolean markDirtyBit8(int field) {
    // Field 8 is the view model's naviAudio text, shown on naviAudioPage.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x100L;
    }
    return true;
  }

  public final boolean markDirtyBit9(int field) {
    // Field 9 is settingsState.screenDpiVisible. Bit 0x200 gates the screenDpiInput visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x200L;
    }
    return true;
  }

  public final boolean markDirtyBit10(int field) {
    // Field 10 is the view model's mediaDelay text, written into mediaDelayInput.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x400L;
    }
    return true;
  }

  public final boolean markDirtyBit11(int field) {
    // Field 11 is the view model's autoConn. It drives only autoConnSwitch.setChecked, because the
    // switch has no visibility LiveData.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x800L;
    }
    return true;
  }

  public final boolean markDirtyBit12(int field) {
    // Field 12 is wifiChannelLabel, the text shown on channelPage. It is a different LiveData from
    // wifiChannel (field 37), which decides channelPage's visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x1000L;
    }
    return true;
  }

  public final boolean markDirtyBit13(int field) {
    // Field 13 is the view model's displaySize text, shown on displaySizePage.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x2000L;
    }
    return true;
  }

  public final boolean markDirtyBit14(int field) {
    // Field 14 is the view model's autoPlay. Bit 0x4000 gates autoPlaySwitch.setChecked.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x4000L;
    }
    return true;
  }

  public final boolean markDirtyBit15(int field) {
    // Field 15 is settingsState.carLinkTypeVisible. Bit 0x8000 gates the carLinkTypePage
    // visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x8000L;
    }
    return true;
  }

  public final boolean markDirtyBit16(int field) {
    // Field 16 is settingsState.autoPlayVisible. Bit 0x10000 gates the autoPlaySwitch visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x10000L;
    }
    return true;
  }

  public final boolean markDirtyBit17(int field) {
    // Field 17 is the view model's gps. Bit 0x20000 gates gpsSwitch.setChecked.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x20000L;
    }
    return true;
  }

  public final boolean markDirtyBit18(int field) {
    // Field 18 is the view model's btCall. Bit 0x40000 gates btCallSwitch.setChecked.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x40000L;
    }
    return true;
  }

  public final boolean markDirtyBit19(int field) {
    // Field 19 is the view model's resetAppVisible. Bit 0x80000 gates the resetAppPage visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x80000L;
    }
    return true;
  }

  public final boolean markDirtyBit20(int field) {
    // Field 20 is the view model's autoRefresh. Bit 0x100000 gates autoRefreshSwitch.setChecked.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x100000L;
    }
    return true;
  }

  public final boolean markDirtyBit21(int field) {
    // Field 21 is settingsState.bgModeVisible. Bit 0x200000 gates the bgModeSwitch visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x200000L;
    }
    return true;
  }

  public final boolean markDirtyBit22(int field) {
    // Field 22 is the view model's mediaSound Integer. Bit 0x400000 gates RadioGroupX.bindChecked
    // on mediaSoundGroup.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x400000L;
    }
    return true;
  }

  public final boolean markDirtyBit23(int field) {
    // Field 23 is settingsState.autoRefreshVisible. Bit 0x800000 gates the autoRefreshSwitch
    // visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x800000L;
    }
    return true;
  }

  public final boolean markDirtyBit24(int field) {
    // Field 24 is settingsState.knobModeVisible. Bit 0x1000000 gates the knobModeSwitch
    // visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x1000000L;
    }
    return true;
  }

  public final boolean markDirtyBit25(int field) {
    // Field 25 is settingsState.naviAudioVisible. Bit 0x2000000 gates the naviAudioPage
    // visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x2000000L;
    }
    return true;
  }

  public final boolean markDirtyBit26(int field) {
    // Field 26 is settingsState.syncModeVisible. Bit 0x4000000 gates the syncModeSwitch
    // visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x4000000L;
    }
    return true;
  }

  public final boolean markDirtyBit27(int field) {
    // Field 27 is the view model's callQuality text, shown on callQualityPage.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x8000000L;
    }
    return true;
  }

  public final boolean markDirtyBit28(int field) {
    // Field 28 is the view model's language text, shown on langPage.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x10000000L;
    }
    return true;
  }

  public final boolean markDirtyBit29(int field) {
    // Field 29 is the view model's mouseMode. Bit 0x20000000 gates mouseModeSwitch.setChecked.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x20000000L;
    }
    return true;
  }

  public final boolean markDirtyBit30(int field) {
    // Field 30 is the view model's wifi5GSwitch Integer. Bit 0x40000000 gates
    // RadioGroupX.bindChecked on wifiBandGroup.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x40000000L;
    }
    return true;
  }

  public final boolean markDirtyBit31(int field) {
    // Field 31 is the view model's autoUpdate. The L suffix matters here. Written without it,
    // 0x80000000 is a negative int, and when widened it would set bits 31 to 63 all at once rather
    // than only bit 31.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x80000000L;
    }
    return true;
  }

  public final boolean markDirtyBit32(int field) {
    // Field 32 is the view model's screenDpi text. Bit 32 and every bit above it is beyond int
    // range, so these constants can only exist as long literals.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x100000000L;
    }
    return true;
  }

  public final boolean markDirtyBit33(int field) {
    // Field 33 is settingsState.autoDisplayVisible. Bit 0x200000000 gates the autoDisplayPage
    // visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x200000000L;
    }
    return true;
  }

  public final boolean markDirtyBit34(int field) {
    // Field 34 is the view model's resolution text, shown on resolutionPage.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x400000000L;
    }
    return true;
  }

  public final boolean markDirtyBit35(int field) {
    // Field 35 is the view model's carLinkType text, shown on carLinkTypePage.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x800000000L;
    }
    return true;
  }

  public final boolean markDirtyBit36(int field) {
    // Field 36 is settingsState.mouseModeVisible. Bit 0x1000000000 gates the mouseModeSwitch
    // visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x1000000000L;
    }
    return true;
  }

  public final boolean markDirtyBit37(int field) {
    // Field 37 is the view model's wifiChannel. No apply step tests bit 0x2000000000 on its own.
    // Instead the bit belongs to the channel mask 0x3a02000000000, so a channel change makes the
    // pass re-read channelVisible and then the channel value.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x2000000000L;
    }
    return true;
  }

  public final boolean markDirtyBit38(int field) {
    // Field 38 is the view model's transMode Integer. Bit 0x4000000000 gates
    // RadioGroupX.bindChecked on transModeGroup.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x4000000000L;
    }
    return true;
  }

  public final boolean markDirtyBit39(int field) {
    // Field 39 is the view model's echoDelay text, written into echoDelayInput.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x8000000000L;
    }
    return true;
  }

  public final boolean markDirtyBit40(int field) {
    // Field 40 is settingsState.autoUpdateVisible. Bit 0x10000000000 gates the autoUpdateSwitch
    // visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x10000000000L;
    }
    return true;
  }

  public final boolean markDirtyBit41(int field) {
    // Field 41 is the view model's fps text, written into fpsInput.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x20000000000L;
    }
    return true;
  }

  public final boolean markDirtyBit42(int field) {
    // Field 42 is settingsState.callQualityVisible. Bit 0x40000000000 gates the callQualityPage
    // visibility.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x40000000000L;
    }
    return true;
  }

  public final boolean markDirtyBit43(int field) {
    // Field 43 is the view model's startDelay text, written into startDelayInput.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x80000000000L;
    }
    return true;
  }

  public final boolean markDirtyBit44(int field) {
    // Field 44 is the view model's bitRate text, written into bitRateInput.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x100000000000L;
    }
    return true;
  }

  /**
   * Last helper. Field 46 (bit 46, 0x400000000000) follows the same rule but is written out inline
   * in onFieldChange.
   */
  public final boolean markDirtyBit45(int field) {
    // Field 45 is settingsState.channelVisible. It decides channelPage and wifiBandGroup together,
    // and when it is false it hides both.
    if (field != 0) return false;
    synchronized (this) {
      dirtyFlags |= 0x200000000000L;
    }
    return true;
  }

  // endregion

  @Override
  public final boolean hasPendingBindings() {
    // True while either word has any bit set, meaning some change has not yet been applied by executeBindings.
    // The read holds the same lock every writer in this class uses.
    synchronized (this) {
      // Right after a pass both words are 0 and this returns false. Any marker call, setViewModel
      // or constructor write makes it true until the next executeBindings.
      return dirtyFlags != 0L || pendingFlags != 0L;
    }
  }

  @Override
  public final boolean onFieldChange(int localField, int fieldType, Object object) {
    // localField is the id that executeBindings passed to updateLiveDataRegistration. Each case
    // must keep the same number as that id and as the bit tested for it: field 12 sets 0x1000, and
    // 0x1000 is the bit the channelText steps test. Returning true reports that the change was
    // recorded. An unknown id, or a fieldType other than 0, returns false and leaves the flags
    // unchanged.
    boolean changed = false;
    switch (localField) {
      case 0:
        return markDirtyBit0(fieldType);
      case 1:
        return markDirtyBit1(fieldType);
      case 2:
        return markDirtyBit2(fieldType);
      case 3:
        return markDirtyBit3(fieldType);
      case 4:
        return markDirtyBit4(fieldType);
      case 5:
        return markDirtyBit5(fieldType);
      case 6:
        return markDirtyBit6(fieldType);
      case 7:
        return markDirtyBit7(fieldType);
      case 8:
        return markDirtyBit8(fieldType);
      case 9:
        return markDirtyBit9(fieldType);
      case 10:
        return markDirtyBit10(fieldType);
      case 11:
        return markDirtyBit11(fieldType);
      case 12:
        return markDirtyBit12(fieldType);
      case 13:
        return markDirtyBit13(fieldType);
      case 14:
        return markDirtyBit14(fieldType);
      case 15:
        return markDirtyBit15(fieldType);
      case 16:
        return markDirtyBit16(fieldType);
      case 17:
        return markDirtyBit17(fieldType);
      case 18:
        return markDirtyBit18(fieldType);
      case 19:
        return markDirtyBit19(fieldType);
      case 20:
        return markDirtyBit20(fieldType);
      case 21:
        return markDirtyBit21(fieldType);
      case 22:
        return markDirtyBit22(fieldType);
      case 23:
        return markDirtyBit23(fieldType);
      case 24:
        return markDirtyBit24(fieldType);
      case 25:
        return markDirtyBit25(fieldType);
      case 26:
        return markDirtyBit26(fieldType);
      case 27:
        return markDirtyBit27(fieldType);
      case 28:
        return markDirtyBit28(fieldType);
      case 29:
        return markDirtyBit29(fieldType);
      case 30:
        return markDirtyBit30(fieldType);
      case 31:
        return markDirtyBit31(fieldType);
      case 32:
        return markDirtyBit32(fieldType);
      case 33:
        return markDirtyBit33(fieldType);
      case 34:
        return markDirtyBit34(fieldType);
      case 35:
        return markDirtyBit35(fieldType);
      case 36:
        return markDirtyBit36(fieldType);
      case 37:
        return markDirtyBit37(fieldType);
      case 38:
        return markDirtyBit38(fieldType);
      case 39:
        return markDirtyBit39(fieldType);
      case 40:
        return markDirtyBit40(fieldType);
      case 41:
        return markDirtyBit41(fieldType);
      case 42:
        return markDirtyBit42(fieldType);
      case 43:
        return markDirtyBit43(fieldType);
      case 44:
        return markDirtyBit44(fieldType);
      case 45:
        return markDirtyBit45(fieldType);
      case 46:
        // Same rule as the helpers. changed becomes true only inside the lock, after the bit is
        // set, so the method never reports a change it did not record.
        if (fieldType == 0) {
          synchronized (this) {
            dirtyFlags |= 0x400000000000L;
            changed = true;
          }
        }
        return changed;
      default:
        return false;
    }
  }

  // region Listeners (SettingsCallback)

  @Override
  public final void onSettingClicked(int option)
  {
    // option is the id carried by the page listener that was clicked. Every case copies viewModel
    // into a local and does nothing when it is null. Ids with no case, including the toggle ids
    // such as 3 or 5, fall to default and do nothing.
    switch (option)
    {
      case 2: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          LinkedList<OptionItem> options = new LinkedList<>();
          // Labels are resolved through the fragment held in fragmentRef. The option ids 0, 1 and
          // 2 go back through NameChangeListener 11 when the user picks a row, and
          // settings.getValue(29) supplies the second argument to setOptions.
          String first = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.auto_display_off);
          options.add(new OptionItem(first, 0));
          String defaultName = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.size_default);
          options.add(new OptionItem(defaultName, 1));
          String third = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.auto_display_on);
          options.add(new OptionItem(third, 2));
          androidx.fragment.app.FragmentManager fragmentManager = (androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get();
          NameChangeListener listener = new NameChangeListener(model, 11);
          ListOptionDialog dialog = new ListOptionDialog();
          dialog.callback = listener;
          // The dialog is shown first and given its options afterwards. Cases 2, 4 and 21 build
          // ListOptionDialog directly, with tag "ListOptionDialog" and no title, while cases 9,
          // 15, 16 and 18 use the static show with a title resource.
          dialog.show(fragmentManager, "ListOptionDialog");
          dialog.setOptions(options, BoxManager.getInstance().settings.getValue(29));
        }
        break;
      }
      case 4: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          LinkedList<OptionItem> options = new LinkedList<>();
          // Four fixed, untranslated labels take ids 1 to 4. Only the default row comes from
          // resources, and its id is 30, not 5, so ids here are not contiguous.
          options.add(new OptionItem("AutoPlay", 1));
          options.add(new OptionItem("CarPlay", 2));
          options.add(new OptionItem("CarLife", 3));
          options.add(new OptionItem("AndroidAuto", 4));
          String defName = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.size_default);
          options.add(new OptionItem(defName, 30));
          androidx.fragment.app.FragmentManager fragmentManager = (androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get();
          NameChangeListener listener = new NameChangeListener(model, 3);
          ListOptionDialog dialog = new ListOptionDialog();
          dialog.callback = listener;
          dialog.show(fragmentManager, "ListOptionDialog");
          dialog.setOptions(options, BoxManager.getInstance().settings.getValue(36));
        }
        break;
      }
      case 9: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          LinkedList<OptionItem> options = new LinkedList<>();
          String first = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.call_quality_standard);
          options.add(new OptionItem(first, 0));
          String second = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.call_quality_high);
          options.add(new OptionItem(second, 1));
          String third = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.call_quality_best);
          options.add(new OptionItem(third, 2));
          // The three quality labels take ids 0 to 2. The chosen one is reported through
          // NameChangeListener 6, and settings.getValue(23) is passed as the second argument to
          // setOptions.
          ListOptionDialog.show((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), R.string.call_quality_title,
                  new NameChangeListener(model, 6))
                  .setOptions(options, BoxManager.getInstance().settings.getValue(23));
        }
        break;
      }
      case 15: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          // Four rows are added in order default, large, medium and small, with ids 0 to 3. The
          // choice returns through NameChangeListener 2, and settings.getValue(44) is passed as
          // the second argument to setOptions.
          ArrayList<OptionItem> options = new ArrayList<>(3);
          String optionDefault = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.size_default);
          options.add(new OptionItem(optionDefault, 0));
          String second = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.display_size_large);
          options.add(new OptionItem(second, 1));
          String third = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.display_size_medium);
          options.add(new OptionItem(third, 2));
          String fourth = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.display_size_small);
          options.add(new OptionItem(fourth, 3));
          ListOptionDialog.show((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), R.string.display_size_title,
                  new NameChangeListener(model, 2))
                  .setOptions(options, BoxManager.getInstance().settings.getValue(44));
        }
        break;
      }
      case 16: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          ArrayList<OptionItem> options = new ArrayList<>();
          // the product type picks the list of offered resolutions
          String[] widthOptions;
          // Three product-type groups pick a specific BoxManager resolution array. Any other type,
          // including one not listed here, falls to resolutionsMixed.
          switch (BoxManager.getInstance().boxInfo.productType) {
            case "O2W":
            case "U2AW":
            case "UC2AW":
              widthOptions = BoxManager.resolutionsAll;
              break;
            case "U2W":
            case "U2HW":
              widthOptions = BoxManager.resolutionsLandscape;
              break;
            case "UC2W":
            case "UC2HW":
              widthOptions = BoxManager.resolutionsFullHd;
              break;
            default:
              widthOptions = BoxManager.resolutionsMixed;
              break;
          }
          // Builds the current resolution as width "x" height from settings values 4 and 5. If
          // those values were 1280 and 720, value is "1280x720", and a matching entry in
          // widthOptions is the one that gets selected.
          String value = BoxManager.getInstance().settings.getValue(4) + "x" + BoxManager.getInstance().settings.getValue(5);
          // An empty array opens no dialog and shows no tip, so the click has no visible effect.
          if (widthOptions.length > 0) {
            String optionDefault = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.size_default);
            options.add(new OptionItem(optionDefault, 0));
            int selected = 0;
            // Row 0 is the default entry, so list entry i becomes id i + 1. If "1280x720" sits at
            // index 2, selected becomes 3. If nothing matches, selected stays 0 and the default
            // row is passed.
            for (int i = 0; i < widthOptions.length; i++) {
              options.add(new OptionItem(widthOptions[i], i + 1));
              if (value.equals(widthOptions[i]))
                selected = i + 1;
            }
            ListOptionDialog.show((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), R.string.resolution_title,
                    new NameChangeListener(model, 0))
                    .setOptions(options, selected);
          }
        }
        break;
      }
      case 18: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          // Each SlotInfo of boxInfo.languages becomes one option, with the slot's id and name.
          // The chosen id returns through NameChangeListener 8.
          int size = BoxManager.getInstance().boxInfo.languages.size();
          ArrayList<OptionItem> options = new ArrayList<>(size);
          for (SlotInfo slot : (LinkedList<SlotInfo>) BoxManager.getInstance().boxInfo.languages) {
            int id = slot.id;
            String name = slot.name;
            options.add(new OptionItem(name, id));
          }
          // At least two languages are needed to offer a choice. With one or none, the
          // no_options_tip message is shown instead.
          if (options.size() > 1) {
            ListOptionDialog.show((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), R.string.language_title,
                    new NameChangeListener(model, 8))
                    .setOptions(options, BoxManager.getInstance().settings.getValue(7));
          } else {
            MessageDialog.showTipsRes((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), R.string.no_options_tip);
          }
        }
        break;
      }
      case 19: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          // With no Wi-Fi channels the picker is not opened; the same tip as the single-slot case
          // is shown instead.
          if (!BoxManager.getInstance().boxInfo.wifiChannels.isEmpty()) {
            androidx.fragment.app.FragmentManager fragmentManager = (androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get();
            // The current channel Integer is unboxed and passed to NumberPickerDialog in its
            // arguments Bundle under the key "Channel". The picked value is reported through
            // channelListener, NameChangeListener 4.
            int channel = (Integer) model.wifiChannel.getValue();
            NameChangeListener listener = new NameChangeListener(model, 4);
            NumberPickerDialog dialog = new NumberPickerDialog();
            dialog.channelListener = listener;
            Bundle bundle = new Bundle();
            bundle.putInt("Channel", channel);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, "WifiChannelDialog");
          } else {
            MessageDialog.showTipsRes((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), R.string.no_options_tip);
          }
        }
        break;
      }
      case 21: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          ArrayList<OptionItem> options = new ArrayList<>(3);
          String first = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.navi_audio_car);
          options.add(new OptionItem(first, 0));
          String second = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.navi_audio_phone);
          options.add(new OptionItem(second, 1));
          String third = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.navi_audio_mix);
          options.add(new OptionItem(third, 2));
          androidx.fragment.app.FragmentManager fragmentManager = (androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get();
          NameChangeListener listener = new NameChangeListener(model, 7);
          ListOptionDialog dialog = new ListOptionDialog();
          dialog.callback = listener;
          dialog.show(fragmentManager, "ListOptionDialog");
          dialog.setOptions(options, BoxManager.getInstance().settings.getValue(24));
        }
        break;
      }
      case 22: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          // The confirm label is fetched before the cancel label but passed after it. Cases 23
          // and 24 follow the same order.
          String confirmLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.confirm);
          String cancelLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.cancel);
          String title = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.bt_name_title);
          // The dialog is prefilled with boxInfo.bt, and the entered name is reported through
          // NameChangeListener 10.
          InputDialog.show((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), title,
                  BoxManager.getInstance().boxInfo.bt,
                  cancelLabel, confirmLabel, new NameChangeListener(model, 10));
        }
        break;
      }
      // Same shape as case 22, but prefilled with wifiName and reporting through listener 5. Case
      // 24 uses boxName and listener 1.
      case 23: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          String confirmLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.confirm);
          String cancelLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.cancel);
          String title = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.wifi_name_title);
          InputDialog.show((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), title,
                  BoxManager.getInstance().boxInfo.wifiName,
                  cancelLabel, confirmLabel, new NameChangeListener(model, 5));
        }
        break;
      }
      case 24: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          String confirmLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.confirm);
          String cancelLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.cancel);
          String title = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.box_name_title);
          InputDialog.show((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), title,
                  BoxManager.getInstance().boxInfo.boxName,
                  cancelLabel, confirmLabel, new NameChangeListener(model, 1));
        }
        break;
      }
      case 25: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          String title = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.reset_title);
          String hint = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.reset_hint);
          String confirmLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.confirm);
          String cancelLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.cancel);
          // The title and the hint are joined with a blank line into one message. Confirming
          // reports through NameChangeListener 9, and the last argument is null.
          MessageDialog.createWithTexts((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), title + "\n\n" + hint,
                  cancelLabel,
                  confirmLabel,
                  new NameChangeListener(model, 9),
                  null);
        }
        break;
      }
      case 26: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          String title = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.reset_title);
          String hint = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.reset_hint);
          String confirmLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.confirm);
          String cancelLabel = ((androidx.fragment.app.Fragment) model.fragmentRef.get()).getString(R.string.cancel);
          // The text and the buttons are the same as in case 25. The only difference is the
          // action, which is an InsetsPaddingListener built with 4 rather than a
          // NameChangeListener.
          MessageDialog.createWithTexts((androidx.fragment.app.FragmentManager) model.fragmentManagerRef.get(), title + "\n\n" + hint,
                  cancelLabel,
                  confirmLabel,
                  new InsetsPaddingListener(4),
                  null);
        }
        break;
      }
      case 27: {
        SettingsViewModel2 model = viewModel;
        if (model != null) {
          // Uses the activity's support FragmentManager rather than fragmentManagerRef, so that
          // the page can be added to the activity's mActivityMain container. requireActivity
          // throws IllegalStateException if the fragment is not attached. Because the transaction
          // is on the back stack under "About", Back removes the page again.
          androidx.fragment.app.FragmentManager fragmentManager =
                  ((androidx.fragment.app.Fragment) model.fragmentRef.get())
                          .requireActivity().getSupportFragmentManager();
          // adds the about page and puts it on the back stack
          fragmentManager.beginTransaction().add(R.id.mActivityMain, new AboutFragment(), null)
                  .addToBackStack("About").commit();
        }
        break;
      }
      default:
        break;
    }
  }

  // endregion

  @Override
  public final void executeBindings() {
    long dirty;
    long pend;
    // The copy and the clear of both words happen in one locked block. A marker firing during the
    // pass therefore sets a bit in the fresh dirtyFlags and is applied by the next pass, not lost.
    synchronized (this) {
      dirty = dirtyFlags;
      dirtyFlags = 0L;
      pend = pendingFlags;
      pendingFlags = 0L;
    }

    // viewModel and settingsState are read once, so every step of this pass works on the same two
    // objects.
    SettingsViewModel2 model = viewModel;
    SettingsState state = settingsState;
    Integer channelValue = null;
    String startDelayText;
    boolean syncModeChecked;
    String mediaDelayText;
    String autoDisplayText;
    boolean bgModeChecked;
    String naviAudioText;
    boolean autoConnChecked;
    boolean autoPlayChecked;
    boolean gpsChecked;
    String channelText;
    int resetAppVisibility;
    int mediaSound;
    String callQualityText;
    String langText;
    boolean mouseModeChecked;
    int wifiBand;
    boolean autoUpdateChecked;
    String screenDpiText;
    String carLinkTypeText;
    int transMode;
    String echoDelayText;
    String bitRateText;
    boolean autoRefreshChecked;
    boolean btCallChecked;
    String fpsText;
    String resolutionText;
    String displaySizeText;
    boolean knobModeChecked;

    // region Values from the view model

    if ((0x29acdf85e7d9aL & dirty) != 0L) {
      // Each view-model mask is bit 49, bit 47 and the LiveData's own bit. 0x2800000000002 is
      // 0x2000000000000 (full rebind) + 0x800000000000 (new view model) + 0x2 (field 1, syncMode).
      // The outer test is the union of all these masks.
      if ((dirty & 0x2800000000002L) != 0L) {
        // With a null model, liveData is null. updateLiveDataRegistration(1, null) then drops any
        // observer held for field 1, and safeUnbox of null gives false, so the switch is shown
        // unchecked.
        androidx.lifecycle.LiveData liveData = model != null ? model.getSyncMode() : null;
        // Registers this binding's observer on the LiveData for local field 1 in place of whatever
        // was registered there before. A later change to it arrives in onFieldChange as case 1.
        updateLiveDataRegistration(1, liveData);
        syncModeChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        syncModeChecked = false;
      }
      // String values follow the same pattern. A null model or a null value yields null text for
      // NextPage.bindValue or EditTextX.bindText.
      if ((dirty & 0x2800000000008L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.autoDisplay : null;
        updateLiveDataRegistration(3, liveData);
        autoDisplayText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        autoDisplayText = null;
      }
      if ((dirty & 0x2800000000010L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getBgMode() : null;
        updateLiveDataRegistration(4, liveData);
        bgModeChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        bgModeChecked = false;
      }
      if ((dirty & 0x2800000000080L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getKnobMode() : null;
        updateLiveDataRegistration(7, liveData);
        knobModeChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        knobModeChecked = false;
      }
      if ((dirty & 0x2800000000100L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.naviAudio : null;
        updateLiveDataRegistration(8, liveData);
        naviAudioText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        naviAudioText = null;
      }
      if ((dirty & 0x2800000000400L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.mediaDelay : null;
        updateLiveDataRegistration(10, liveData);
        mediaDelayText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        mediaDelayText = null;
      }
      if ((dirty & 0x2800000000800L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getAutoConn() : null;
        updateLiveDataRegistration(11, liveData);
        autoConnChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        autoConnChecked = false;
      }
      if ((dirty & 0x2800000001000L) != 0L) {
        // wifiChannelLabel only supplies channelPage's text. Whether channelPage is shown is
        // worked out further down from wifiChannel and channelVisible.
        androidx.lifecycle.LiveData liveData = model != null ? model.wifiChannelLabel : null;
        updateLiveDataRegistration(12, liveData);
        channelText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        channelText = null;
      }
      if ((dirty & 0x2800000002000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.displaySize : null;
        updateLiveDataRegistration(13, liveData);
        displaySizeText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        displaySizeText = null;
      }
      if ((dirty & 0x2800000004000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getAutoPlay() : null;
        updateLiveDataRegistration(14, liveData);
        autoPlayChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        autoPlayChecked = false;
      }
      if ((dirty & 0x2800000020000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getGps() : null;
        updateLiveDataRegistration(17, liveData);
        gpsChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        gpsChecked = false;
      }
      if ((dirty & 0x2800000040000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getBtCall() : null;
        updateLiveDataRegistration(18, liveData);
        btCallChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        btCallChecked = false;
      }
      long resetAppDirty = dirty & 0x2800000080000L;
      if (resetAppDirty != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.resetAppVisible : null;
        updateLiveDataRegistration(19, liveData);
        boolean resetAppShown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (resetAppDirty != 0L) {
          dirty |= resetAppShown ? 2305843009213693952L : 1152921504606846976L;
        }
        // A hidden reset-app row is GONE, removed from the layout rather than left as blank
        // space.
        resetAppVisibility = resetAppShown ? View.VISIBLE : View.GONE;
      } else {
        resetAppVisibility = 0;
      }
      if ((dirty & 0x2800000100000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getAutoRefresh() : null;
        updateLiveDataRegistration(20, liveData);
        autoRefreshChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        autoRefreshChecked = false;
      }
      if ((dirty & 0x2800000400000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getMediaSound() : null;
        updateLiveDataRegistration(22, liveData);
        Integer value = liveData != null ? (Integer) liveData.getValue() : null;
        // A null Integer binds as 0. The Wi-Fi band and the trans mode below follow the same
        // rule.
        mediaSound = value != null ? value : 0;
      } else {
        mediaSound = 0;
      }
      if ((dirty & 0x2800008000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.callQuality : null;
        updateLiveDataRegistration(27, liveData);
        callQualityText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        callQualityText = null;
      }
      if ((dirty & 0x2800010000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.language : null;
        updateLiveDataRegistration(28, liveData);
        langText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        langText = null;
      }
      if ((dirty & 0x2800020000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getMouseMode() : null;
        updateLiveDataRegistration(29, liveData);
        mouseModeChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        mouseModeChecked = false;
      }
      if ((dirty & 0x2800040000000L) != 0L) {
        // wifi5GSwitch feeds wifiBandGroup's checked item, not its visibility. Visibility comes
        // from the channel block below.
        androidx.lifecycle.LiveData liveData = model != null ? model.wifi5GSwitch : null;
        updateLiveDataRegistration(30, liveData);
        Integer value = liveData != null ? (Integer) liveData.getValue() : null;
        wifiBand = value != null ? value : 0;
      } else {
        wifiBand = 0;
      }
      if ((dirty & 0x2800080000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.getAutoUpdate() : null;
        updateLiveDataRegistration(31, liveData);
        autoUpdateChecked = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
      } else {
        autoUpdateChecked = false;
      }
      if ((dirty & 0x2800100000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.screenDpi : null;
        updateLiveDataRegistration(32, liveData);
        screenDpiText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        screenDpiText = null;
      }
      if ((dirty & 0x2800400000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.resolution : null;
        updateLiveDataRegistration(34, liveData);
        resolutionText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        resolutionText = null;
      }
      if ((dirty & 0x2800800000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.carLinkType : null;
        updateLiveDataRegistration(35, liveData);
        carLinkTypeText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        carLinkTypeText = null;
      }
      // Bit 38 is 0x4000000000. Added to 0x2800000000000 it gives 0x2804000000000, and the
      // transModeGroup bindChecked step tests that same mask.
      if ((dirty & 0x2804000000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.transMode : null;
        updateLiveDataRegistration(38, liveData);
        Integer value = liveData != null ? (Integer) liveData.getValue() : null;
        transMode = value != null ? value : 0;
      } else {
        transMode = 0;
      }
      if ((dirty & 0x2808000000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.echoDelay : null;
        updateLiveDataRegistration(39, liveData);
        echoDelayText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        echoDelayText = null;
      }
      if ((dirty & 0x2820000000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.fps : null;
        updateLiveDataRegistration(41, liveData);
        fpsText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        fpsText = null;
      }
      if ((dirty & 0x2880000000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.startDelay : null;
        updateLiveDataRegistration(43, liveData);
        startDelayText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        startDelayText = null;
      }
      // 0x2900000000000 is 0x2000000000000 + 0x800000000000 + 0x100000000000, which is bits 49 and
      // 47 and field 44's own bit.
      if ((dirty & 0x2900000000000L) != 0L) {
        androidx.lifecycle.LiveData liveData = model != null ? model.bitRate : null;
        updateLiveDataRegistration(44, liveData);
        bitRateText = liveData != null ? (String) liveData.getValue() : null;
      } else {
        bitRateText = null;
      }
    } else {
      // These defaults never reach a view. Each apply step below tests the same mask as the branch
      // that computes its value, and none of those masks matched here.
      displaySizeText = null;
      fpsText = null;
      resolutionText = null;
      screenDpiText = null;
      bitRateText = null;
      startDelayText = null;
      echoDelayText = null;
      langText = null;
      carLinkTypeText = null;
      callQualityText = null;
      channelText = null;
      mediaDelayText = null;
      autoDisplayText = null;
      naviAudioText = null;
      knobModeChecked = false;
      btCallChecked = false;
      autoPlayChecked = false;
      autoRefreshChecked = false;
      mouseModeChecked = false;
      transMode = 0;
      gpsChecked = false;
      wifiBand = 0;
      autoUpdateChecked = false;
      resetAppVisibility = 0;
      autoConnChecked = false;
      mediaSound = 0;
      syncModeChecked = false;
      bgModeChecked = false;
    }

    // endregion


    // region Visibilities from the settings state

    int transModeVisibility;
    // Values in this region come from settingsState, or as a view-model LiveData in the channel
    // block. A false or missing value gives View.GONE, and an untouched row keeps the default 0,
    // which is View.VISIBLE.
    int mediaSoundVisibility;
    int displaySizeVisibility;
    int echoDelayVisibility;
    int screenDpiVisibility;
    int carLinkTypeVisibility;
    int autoPlayVisibility;
    int bgModeVisibility;
    int autoRefreshVisibility;
    int knobModeVisibility;
    int naviAudioVisibility;
    int syncModeVisibility;
    int autoDisplayVisibility;
    int autoUpdateVisibility;
    int callQualityVisibility;
    boolean channelShown;
    int btCallVisibility;
    int mouseModeVisibility;
    // Each state mask is bit 49, bit 48 and the field's own bit. 0x3000000000001 is
    // 0x2000000000000 + 0x1000000000000 + 0x1 for displaySizeVisible (field 0). The outer test is their
    // union, and it also includes bits 47, 45 and 37 for the channel rows.
    if ((dirty & 0x3e53207a18265L) != 0L) {
      long displaySizeDirty = dirty & 0x3000000000001L;
      if (displaySizeDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.displaySizeVisible : null;
        updateLiveDataRegistration(0, liveData);
        // With settingsState null on the first pass, every shown value here is false. Every
        // state-driven row, including the channel pair, is then made GONE.
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (displaySizeDirty != 0L) {
          dirty |= shown ? 36028797018963968L : 18014398509481984L;
        }
        displaySizeVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        displaySizeVisibility = 0;
      }
      long mediaSoundDirty = dirty & 0x3000000000004L;
      if (mediaSoundDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.mediaSoundVisible : null;
        updateLiveDataRegistration(2, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (mediaSoundDirty != 0L) {
          pend |= shown ? 2L : 1L;
        }
        mediaSoundVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        mediaSoundVisibility = 0;
      }
      long echoDelayDirty = dirty & 0x3000000000020L;
      if (echoDelayDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.echoDelayVisible : null;
        updateLiveDataRegistration(5, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (echoDelayDirty != 0L) {
          dirty |= shown ? Long.MIN_VALUE : 4611686018427387904L;
        }
        echoDelayVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        echoDelayVisibility = 0;
      }
      long btCallDirty = dirty & 0x3000000000040L;
      if (btCallDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.btCallVisible : null;
        updateLiveDataRegistration(6, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (btCallDirty != 0L) {
          dirty |= shown ? 2251799813685248L : 1125899906842624L;
        }
        btCallVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        btCallVisibility = 0;
      }
      long screenDpiDirty = dirty & 0x3000000000200L;
      if (screenDpiDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.screenDpiVisible : null;
        updateLiveDataRegistration(9, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (screenDpiDirty != 0L) {
          pend |= shown ? 33554432L : 16777216L;
        }
        screenDpiVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        screenDpiVisibility = 0;
      }
      long carLinkTypeDirty = dirty & 0x3000000008000L;
      if (carLinkTypeDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.carLinkTypeVisible : null;
        updateLiveDataRegistration(15, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (carLinkTypeDirty != 0L) {
          pend |= shown ? 128L : 64L;
        }
        carLinkTypeVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        carLinkTypeVisibility = 0;
      }
      long autoPlayDirty = dirty & 0x3000000010000L;
      if (autoPlayDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.autoPlayVisible : null;
        updateLiveDataRegistration(16, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (autoPlayDirty != 0L) {
          dirty |= shown ? 9007199254740992L : 4503599627370496L;
        }
        autoPlayVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        autoPlayVisibility = 0;
      }
      long bgModeDirty = dirty & 0x3000000200000L;
      if (bgModeDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.bgModeVisible : null;
        updateLiveDataRegistration(21, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (bgModeDirty != 0L) {
          pend |= shown ? 8192L : 4096L;
        }
        bgModeVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        bgModeVisibility = 0;
      }
      long autoRefreshDirty = dirty & 0x3000000800000L;
      if (autoRefreshDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.autoRefreshVisible : null;
        updateLiveDataRegistration(23, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (autoRefreshDirty != 0L) {
          pend |= shown ? 8388608L : 4194304L;
        }
        autoRefreshVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        autoRefreshVisibility = 0;
      }
      long knobModeDirty = dirty & 0x3000001000000L;
      if (knobModeDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.knobModeVisible : null;
        updateLiveDataRegistration(24, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (knobModeDirty != 0L) {
          dirty |= shown ? 576460752303423488L : 288230376151711744L;
        }
        knobModeVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        knobModeVisibility = 0;
      }
      long naviAudioDirty = 0x3000002000000L & dirty;
      if (naviAudioDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.naviAudioVisible : null;
        updateLiveDataRegistration(25, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (naviAudioDirty != 0L) {
          pend |= shown ? 512L : 256L;
        }
        naviAudioVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        naviAudioVisibility = 0;
      }
      long syncModeDirty = 0x3000004000000L & dirty;
      if (syncModeDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.syncModeVisible : null;
        updateLiveDataRegistration(26, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (syncModeDirty != 0L) {
          pend |= shown ? 32768L : 16384L;
        }
        syncModeVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        syncModeVisibility = 0;
      }
      long autoDisplayDirty = 0x3000200000000L & dirty;
      if (autoDisplayDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.autoDisplayVisible : null;
        updateLiveDataRegistration(33, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (autoDisplayDirty != 0L) {
          pend |= shown ? 8L : 4L;
        }
        autoDisplayVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        autoDisplayVisibility = 0;
      }
      long mouseModeDirty = 0x3001000000000L & dirty;
      if (mouseModeDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.mouseModeVisible : null;
        updateLiveDataRegistration(36, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (mouseModeDirty != 0L) {
          pend |= shown ? 2097152L : 1048576L;
        }
        mouseModeVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        mouseModeVisibility = 0;
      }
      long autoUpdateDirty = 0x3010000000000L & dirty;
      if (autoUpdateDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.autoUpdateVisible : null;
        updateLiveDataRegistration(40, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (autoUpdateDirty != 0L) {
          pend |= shown ? 32L : 16L;
        }
        autoUpdateVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        autoUpdateVisibility = 0;
      }
      long callQualityDirty = 0x3040000000000L & dirty;
      if (callQualityDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.callQualityVisible : null;
        updateLiveDataRegistration(42, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (callQualityDirty != 0L) {
          dirty |= shown ? 144115188075855872L : 72057594037927936L;
        }
        callQualityVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        callQualityVisibility = 0;
      }
      // Bits 37 and 47 are in this mask because the channel block below runs only when this step
      // sets its pend bits. A new channel value or a new model must therefore re-read
      // channelVisible first.
      long channelShownDirty = 0x3a02000000000L & dirty;
      if (channelShownDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.channelVisible : null;
        updateLiveDataRegistration(45, liveData);
        channelShown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (channelShownDirty != 0L) {
          // 536872960 is 0x20000800, bits 29 and 11, and these two bits gate the wifiChannel read
          // below. When the channel row is hidden the value is 0x10000400 instead, so that read is
          // skipped.
          pend |= channelShown ? 536872960L : 268436480L;
        }
      } else {
        channelShown = false;
      }
      // Field 46 has its own dirty bit (0x400000000000), so a change to transModeVisible
      // refreshes only the trans mode group's visibility.
      long transModeDirty = 0x3400000000000L & dirty;
      if (transModeDirty != 0L) {
        androidx.lifecycle.LiveData liveData = state != null ? state.transModeVisible : null;
        // updateLiveDataRegistration uses id 46, matching the inline case 46 in onFieldChange.
        updateLiveDataRegistration(46, liveData);
        boolean shown = androidx.databinding.ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
        if (transModeDirty != 0L) {
          pend |= shown ? 524288L : 262144L;
        }
        transModeVisibility = shown ? View.VISIBLE : View.GONE;
      } else {
        transModeVisibility = 0;
      }
    } else {
      mouseModeVisibility = 0;
      transModeVisibility = 0;
      btCallVisibility = 0;
      autoPlayVisibility = 0;
      autoRefreshVisibility = 0;
      channelShown = false;
      knobModeVisibility = 0;
      screenDpiVisibility = 0;
      autoDisplayVisibility = 0;
      echoDelayVisibility = 0;
      naviAudioVisibility = 0;
      autoUpdateVisibility = 0;
      carLinkTypeVisibility = 0;
      syncModeVisibility = 0;
      bgModeVisibility = 0;
      callQualityVisibility = 0;
      displaySizeVisibility = 0;
      mediaSoundVisibility = 0;
    }

    // endregion


    // region CHANNEL VISIBILITY
    // a channel of -1 hides the channel page and shows the Wi-Fi band group instead
    int channelPageVisibility;
    int wifiBandVisibility;
    // Runs only when channelVisible was true in this pass. Otherwise both visibilities fall to 0
    // here and are then set to GONE by the channelDirty step.
    if ((pend & 0x20000800L) != 0L) {
      androidx.lifecycle.LiveData liveData = model != null ? model.wifiChannel : null;
      updateLiveDataRegistration(37, liveData);
      // With a null model, channelValue stays null and counts as 0. The channel page is then shown
      // and the band group hidden.
      if (liveData != null) {
        channelValue = (Integer) liveData.getValue();
      }
      // A null channel becomes 0, not -1, so it shows the channel page and hides the band group.
      boolean noChannel = (channelValue == null ? 0 : channelValue.intValue()) == -1;
      if ((pend & 0x800L) != 0L) {
        pend |= noChannel ? 131072L : 65536L;
      }
      if ((pend & 0x20000000L) != 0L) {
        pend |= noChannel ? 134217728L : 67108864L;
      }
      // Channel -1 gives page GONE and band VISIBLE. Channel 36 gives page VISIBLE and band GONE.
      channelPageVisibility = (pend & 0x800L) != 0L && noChannel ? View.GONE : View.VISIBLE;
      // wifiBandVisibility 0 is View.VISIBLE. With channel -1 the band group shows and the page
      // hides, while any other channel hides the band group.
      if ((pend & 0x20000000L) != 0L && !noChannel) {
        wifiBandVisibility = View.GONE;
      } else {
        wifiBandVisibility = 0;
      }
    } else {
      channelPageVisibility = 0;
      wifiBandVisibility = 0;
    }
    // Same mask as channelShownDirty above, so it is non-zero exactly when channelShown was
    // computed in this pass.
    long channelDirty = 0x3a02000000000L & dirty;
    if (channelDirty != 0L) {
      // A false channelVisible overrides the wifiChannel result. Even with channel -1 both rows
      // become GONE.
      if (!channelShown) {
        channelPageVisibility = View.GONE;
      }
      if (!channelShown) {
        wifiBandVisibility = View.GONE;
      }
    } else {
      channelPageVisibility = 0;
      wifiBandVisibility = 0;
    }
    // endregion


    // region Apply to views

    if ((dirty & 0x3400000000000L) != 0L) {
      // Each apply step reuses its compute mask. A view whose bit is clear keeps its current
      // state, and the default locals from unmatched branches are never written.
      this.transModeGroup.setVisibility(transModeVisibility);
    }
    if ((dirty & 0x2804000000000L) != 0L) {
      // A null transMode was turned into 0 above, so the group is asked to check item 0 rather
      // than given a null.
      RadioGroupX.bindChecked(this.transModeGroup, transMode);
    }
    // Listeners are attached only on a full rebind, bit 49, not when the model changes. They call
    // into this binding, and onSettingClicked reads the current viewModel at click time, so a new
    // model needs no new listeners.
    if ((0x2000000000000L & dirty) != 0L) {
      RadioGroupX.bindListener(this.transModeGroup, transModeGroupListener);
      SwitchX.bindListener(autoPlaySwitch, autoPlaySwitchListener);
      SwitchX.bindListener(btCallSwitch, btCallSwitchListener);
      SwitchX.bindListener(autoRefreshSwitch, autoRefreshSwitchListener);
      SwitchX.bindListener(mouseModeSwitch, mouseModeSwitchListener);
      SwitchX.bindListener(knobModeSwitch, knobModeSwitchListener);
      NextPage.bindListener(displaySizePage, displaySizePageListener);
      NextPage.bindListener(resolutionPage, resolutionPageListener);
      // Text callbacks 1 to 6 are attached in the id order 0 to 5 that the TextChangeListener
      // fields note: fps, bitRate, screenDpi, mediaDelay, startDelay, echoDelay.
      EditTextX.bindListener(fpsInput, textCallback1);
      EditTextX.bindListener(bitRateInput, textCallback2);
      EditTextX.bindListener(screenDpiInput, textCallback3);
      NextPage.bindListener(autoDisplayPage, autoDisplayPageListener);
      EditTextX.bindListener(mediaDelayInput, textCallback4);
      EditTextX.bindListener(startDelayInput, textCallback5);
      EditTextX.bindListener(echoDelayInput, textCallback6);
      SwitchX.bindListener(gpsSwitch, gpsSwitchListener);
      NextPage.bindListener(langPage, langPageListener);
      NextPage.bindListener(channelPage, channelPageListener);
      RadioGroupX.bindListener(wifiBandGroup, wifiBandGroupListener);
      NextPage.bindListener(naviAudioPage, naviAudioPageListener);
      NextPage.bindListener(btNamePage, btNamePageListener);
      NextPage.bindListener(wifiNamePage, wifiNamePageListener);
      SwitchX.bindListener(autoUpdateSwitch, autoUpdateSwitchListener);
      NextPage.bindListener(boxNamePage, boxNamePageListener);
      NextPage.bindListener(resetBoxPage, resetBoxPageListener);
      NextPage.bindListener(resetAppPage, resetAppPageListener);
      NextPage.bindListener(aboutAppPage, aboutAppPageListener);
      NextPage.bindListener(carLinkTypePage, carLinkTypePageListener);
      SwitchX.bindListener(syncModeSwitch, syncModeSwitchListener);
      SwitchX.bindListener(bgModeSwitch, bgModeSwitchListener);
      SwitchX.bindListener(autoConnSwitch, autoConnSwitchListener);
      RadioGroupX.bindListener(mediaSoundGroup, mediaSoundGroupListener);
      NextPage.bindListener(callQualityPage, callQualityPageListener);
    }
    if ((dirty & 0x2800000004000L) != 0L) {
      // Checked state and visibility are set separately. The checked state uses a view-model mask
      // (bit 47) and the visibility a state mask (bit 48), so either can change without the other.
      autoPlaySwitch.setChecked(autoPlayChecked);
    }
    if ((dirty & 0x3000000010000L) != 0L) {
      autoPlaySwitch.setVisibility(autoPlayVisibility);
    }
    if ((dirty & 0x2800000040000L) != 0L) {
      btCallSwitch.setChecked(btCallChecked);
    }
    if ((dirty & 0x3000000000040L) != 0L) {
      btCallSwitch.setVisibility(btCallVisibility);
    }
    if ((dirty & 0x2800000100000L) != 0L) {
      autoRefreshSwitch.setChecked(autoRefreshChecked);
    }
    if ((dirty & 0x3000000800000L) != 0L) {
      autoRefreshSwitch.setVisibility(autoRefreshVisibility);
    }
    if ((dirty & 0x2800020000000L) != 0L) {
      mouseModeSwitch.setChecked(mouseModeChecked);
    }
    if ((0x3001000000000L & dirty) != 0L) {
      mouseModeSwitch.setVisibility(mouseModeVisibility);
    }
    if ((dirty & 0x2800000000080L) != 0L) {
      knobModeSwitch.setChecked(knobModeChecked);
    }
    if ((dirty & 0x3000001000000L) != 0L) {
      knobModeSwitch.setVisibility(knobModeVisibility);
    }
    if ((dirty & 0x3000000000001L) != 0L) {
      displaySizePage.setVisibility(displaySizeVisibility);
    }
    if ((dirty & 0x2800000002000L) != 0L) {
      NextPage.bindValue(displaySizePage, displaySizeText);
    }
    if ((dirty & 0x2800400000000L) != 0L) {
      NextPage.bindValue(resolutionPage, resolutionText);
    }
    if ((0x2820000000000L & dirty) != 0L) {
      // 0x2820000000000 holds field 41's bit 0x20000000000. Only a change to the fps LiveData, a
      // new model or a full rebind rewrites this field's text.
      EditTextX.bindText(fpsInput, fpsText);
    }
    if ((0x2900000000000L & dirty) != 0L) {
      EditTextX.bindText(bitRateInput, bitRateText);
    }
    if ((dirty & 0x3000000000200L) != 0L) {
      screenDpiInput.setVisibility(screenDpiVisibility);
    }
    if ((dirty & 0x2800100000000L) != 0L) {
      EditTextX.bindText(screenDpiInput, screenDpiText);
    }
    if ((0x3000200000000L & dirty) != 0L) {
      autoDisplayPage.setVisibility(autoDisplayVisibility);
    }
    if ((dirty & 0x2800000000008L) != 0L) {
      NextPage.bindValue(autoDisplayPage, autoDisplayText);
    }
    if ((dirty & 0x2800000000400L) != 0L) {
      EditTextX.bindText(mediaDelayInput, mediaDelayText);
    }
    if ((0x2880000000000L & dirty) != 0L) {
      EditTextX.bindText(startDelayInput, startDelayText);
    }
    if ((dirty & 0x3000000000020L) != 0L) {
      echoDelayInput.setVisibility(echoDelayVisibility);
    }
    if ((dirty & 0x2808000000000L) != 0L) {
      EditTextX.bindText(echoDelayInput, echoDelayText);
    }
    if ((dirty & 0x2800000020000L) != 0L) {
      gpsSwitch.setChecked(gpsChecked);
    }
    if ((dirty & 0x2800010000000L) != 0L) {
      NextPage.bindValue(langPage, langText);
    }
    // Page and band group are always set together. One is hidden whenever the other is shown,
    // unless channelVisible hides both.
    if (channelDirty != 0L) {
      channelPage.setVisibility(channelPageVisibility);
      wifiBandGroup.setVisibility(wifiBandVisibility);
    }
    if ((dirty & 0x2800000001000L) != 0L) {
      NextPage.bindValue(channelPage, channelText);
    }
    if ((dirty & 0x2800040000000L) != 0L) {
      // Only the checked band changes here. Whether the band group shows at all was decided by the
      // channel step above.
      RadioGroupX.bindChecked(wifiBandGroup, wifiBand);
    }
    if ((0x3000002000000L & dirty) != 0L) {
      naviAudioPage.setVisibility(naviAudioVisibility);
    }
    if ((dirty & 0x2800000000100L) != 0L) {
      NextPage.bindValue(naviAudioPage, naviAudioText);
    }
    if ((dirty & 0x2800080000000L) != 0L) {
      autoUpdateSwitch.setChecked(autoUpdateChecked);
    }
    if ((0x3010000000000L & dirty) != 0L) {
      autoUpdateSwitch.setVisibility(autoUpdateVisibility);
    }
    // Reset-app visibility comes from the view model (resetAppVisible), not from settingsState, so
    // it is gated by a view-model mask.
    if ((dirty & 0x2800000080000L) != 0L) {
      resetAppPage.setVisibility(resetAppVisibility);
    }
    if ((dirty & 0x3000000008000L) != 0L) {
      carLinkTypePage.setVisibility(carLinkTypeVisibility);
    }
    if ((dirty & 0x2800800000000L) != 0L) {
      NextPage.bindValue(carLinkTypePage, carLinkTypeText);
    }
    if ((dirty & 0x2800000000002L) != 0L) {
      syncModeSwitch.setChecked(syncModeChecked);
    }
    if ((0x3000004000000L & dirty) != 0L) {
      syncModeSwitch.setVisibility(syncModeVisibility);
    }
    if ((dirty & 0x2800000000010L) != 0L) {
      bgModeSwitch.setChecked(bgModeChecked);
    }
    if ((dirty & 0x3000000200000L) != 0L) {
      bgModeSwitch.setVisibility(bgModeVisibility);
    }
    if ((dirty & 0x2800000000800L) != 0L) {
      // autoConnSwitch has only this checked-state step and its listener. No visibility LiveData
      // drives it in this binding.
      autoConnSwitch.setChecked(autoConnChecked);
    }
    if ((dirty & 0x3000000000004L) != 0L) {
      mediaSoundGroup.setVisibility(mediaSoundVisibility);
    }
    if ((dirty & 0x2800000400000L) != 0L) {
      // A null mediaSound Integer was turned into 0 above, so item 0 is checked.
      RadioGroupX.bindChecked(mediaSoundGroup, mediaSound);
    }
    if ((0x3040000000000L & dirty) != 0L) {
      callQualityPage.setVisibility(callQualityVisibility);
    }
    if ((dirty & 0x2800008000000L) != 0L) {
      // The last apply step. Every view-model text, from field 3 to field 44, is handled above
      // through the same gated bindValue or bindText calls.
      NextPage.bindValue(callQualityPage, callQualityText);
    }

    // endregion
  }


  // region Content Property Bindings

  public final void setViewModel(SettingsViewModel2 value) {
    // The field is assigned before bit 47 is raised, so a later executeBindings pass reads the new model. Bit
    // 47 (0x800000000000) is in every view-model mask and in the channel mask. The other
    // state-derived visibilities are not recomputed for a new model.
    this.viewModel = value;
    // The bit is set under the same lock the markers use, so it cannot be lost while
    // executeBindings is clearing the flags.
    synchronized (this) {
      dirtyFlags |= 0x800000000000L;
    }
    // Notifies observers of this binding's property 4, then requests the pass that re-reads every
    // view-model LiveData against the new object.
    notifyPropertyChanged(4);
    // Schedules executeBindings. If the new model is null, that pass unregisters every model
    // LiveData, unchecks all switches and clears all texts.
    requestRebind();
  }

  // endregion

}
