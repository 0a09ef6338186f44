/*
 * Wires the app's dependency graph with Dagger's Android injection. A builder takes the platform
 * Application, and the root component then hands out dispatching injectors: maps from a target
 * class to a provider of a factory, where each factory builds a small subcomponent whose inject
 * method writes fields into the target. Control runs from the app object, which gets a dispatcher
 * covering MainActivity and DeviceService, to MainActivity, which gets a dispatcher that also
 * covers fifteen fragment classes, and from there to each fragment. Preferences always come
 * through the root's getSharedPreferences and the event bus through AppModule's provider, using
 * the single AppModule made in Builder.build. Nothing here is cached: maps, dispatchers, factories
 * and subcomponents are built fresh on each call.
 */
package com.valberen.goyalab.di.component;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.valberen.goyalab.Application_MembersInjector;
import com.valberen.goyalab.di.module.ActivityBuilder_ContributesMainActivity;
import com.valberen.goyalab.di.module.AppModule;
import com.valberen.goyalab.di.module.AppModule_ProvidesContextFactory;
import com.valberen.goyalab.di.module.AppModule_ProvidesEventBusFactory;
import com.valberen.goyalab.di.module.AppModule_ProvidesPreferencesFactory;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesAnalyze;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesCalibrateDone;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesCalibratePicture;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesCalibrateRays;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesCalibrateSetRegion;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesConfigDevice;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesDevice;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesHome;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesHomeBle;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesMeasure;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesScanDevices;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesSettings;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesTutorialCalibration;
import com.valberen.goyalab.di.module.MainActivityFragmentsModules_ContributesTutorialScan;
import com.valberen.goyalab.di.module.ServiceBuilder_ContributesDeviceService;
import com.valberen.goyalab.service.DeviceService;
import com.valberen.goyalab.service.DeviceService_MembersInjector;
import com.valberen.goyalab.ui.MainActivity;
import com.valberen.goyalab.ui.MainActivity_MembersInjector;
import com.valberen.goyalab.ui.analyze.AnalyzeFragment;
import com.valberen.goyalab.ui.analyze.AnalyzeFragment_MembersInjector;
import com.valberen.goyalab.ui.analyze.AnalyzeMeasureFragment;
import com.valberen.goyalab.ui.analyze.AnalyzeMeasureFragment_MembersInjector;
import com.valberen.goyalab.ui.calibrate.CalibrateDoneFragment;
import com.valberen.goyalab.ui.calibrate.CalibratePictureFragment;
import com.valberen.goyalab.ui.calibrate.CalibratePictureFragment_MembersInjector;
import com.valberen.goyalab.ui.calibrate.CalibratePictureResultFragment;
import com.valberen.goyalab.ui.calibrate.CalibrateSetRegionFragment;
import com.valberen.goyalab.ui.calibrate.CalibrateSetRegionFragment_MembersInjector;
import com.valberen.goyalab.ui.configDevice.ConfigDeviceFragment;
import com.valberen.goyalab.ui.configDevice.ConfigDeviceFragment_MembersInjector;
import com.valberen.goyalab.ui.device.DeviceFragment;
import com.valberen.goyalab.ui.device.DeviceFragment_MembersInjector;
import com.valberen.goyalab.ui.home.HomeBleFragment;
import com.valberen.goyalab.ui.home.HomeFragment;
import com.valberen.goyalab.ui.home.HomeFragment_MembersInjector;
import com.valberen.goyalab.ui.measure.MeasureFragment;
import com.valberen.goyalab.ui.measure.MeasureFragment_MembersInjector;
import com.valberen.goyalab.ui.scanDevices.ScanDevicesFragment;
import com.valberen.goyalab.ui.scanDevices.ScanDevicesFragment_MembersInjector;
import com.valberen.goyalab.ui.settings.SettingsFragment;
import com.valberen.goyalab.ui.settings.SettingsFragment_MembersInjector;
import com.valberen.goyalab.ui.tutorial.TutorialCalibrationFragment;
import com.valberen.goyalab.ui.tutorial.TutorialCalibrationFragment_MembersInjector;
import com.valberen.goyalab.ui.tutorial.TutorialScanFragment;
import com.valberen.goyalab.ui.tutorial.TutorialScanFragment_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Provider under MainActivity.class in the root map. It is also re-added to MainActivity's own
     * map, so a dispatcher built there can serve the activity too. It is set once in initialize,
     * and every get() returns a new factory.
     */
    private Provider<ActivityBuilder_ContributesMainActivity.MainActivitySubcomponent.Factory>
            mainActivitySubcomponentFactoryProvider;

    /**
     * Provider under DeviceService.class, set in initialize. Like the activity provider, it
     * appears in both the root map and the activity's map.
     */
    private Provider<ServiceBuilder_ContributesDeviceService.DeviceServiceSubcomponent.Factory>
            deviceServiceSubcomponentFactoryProvider;

    /**
     * The one module instance passed to every provider call for context, preferences and event
     * bus. That includes calls made from the nested activity and fragment subcomponents, which
     * reach it through the enclosing instance.
     */
    private final AppModule appModule;

    /**
     * The Application given to the builder, typed as the platform class. It is handed to the
     * module's context provider on every getContext call.
     */
    private final Application application;

    /**
     * Private, so a component can only come from builder().build(). Both fields are assigned
     * before initialize runs, though initialize only sets the two provider fields.
     */
    private DaggerAppComponent(AppModule appModuleParam, Application applicationParam) {
        this.application = applicationParam;
        this.appModule = appModuleParam;
        initialize(appModuleParam, applicationParam);
    }

    /**
     * Callers chain application(...) and then build(). The Builder does the null and missing-value
     * checks.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Builds a new two-entry map on each call, keyed by the exact classes the root dispatcher can
     * inject. The raw Provider casts widen each specific factory type to the generic
     * AndroidInjector.Factory the dispatcher expects, which is why unchecked warnings are
     * suppressed. Fragments have no entry here; they are handled through MainActivity's larger
     * map.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
    getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
        return MapBuilder
                .<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(2)
                .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
                .put(DeviceService.class, (Provider) deviceServiceSubcomponentFactoryProvider)
                .build();
    }

    /**
     * Wraps the class-keyed map in a new DispatchingAndroidInjector. The second, string-keyed map
     * is empty, so only the class entries can match a target. Each call returns a different
     * dispatcher, and the app object receives the one built when inject runs.
     */
    private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
        return DispatchingAndroidInjector_Factory
                .newInstance(
                        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
                        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    /**
     * Goes back to the module on every call with the stored Application. This class keeps no copy,
     * so whether the same Context comes back each time depends on AppModule.
     */
    private Context getContext() {
        return AppModule_ProvidesContextFactory.providesContext(appModule, application);
    }

    /**
     * Chains getContext into the preferences provider, so every request for preferences first asks
     * the module for a context. The service, the activity and most fragments all get their
     * preferences through this root method, including calls from nested subcomponents via
     * DaggerAppComponent.this.
     */
    private SharedPreferences getSharedPreferences() {
        return AppModule_ProvidesPreferencesFactory.providesPreferences(appModule, getContext());
    }

    /**
     * Creates the two root-level provider objects. Nothing in the subcomponent chain is built
     * until a provider's get() is called during a lookup. This must finish inside the constructor
     * before any map is built, because the map reads these fields and would otherwise store nulls
     * for MainActivity and DeviceService.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam, final Application applicationParam) {
        this.mainActivitySubcomponentFactoryProvider =
                new Provider<ActivityBuilder_ContributesMainActivity.MainActivitySubcomponent.Factory>() {
                    @Override
                    public ActivityBuilder_ContributesMainActivity.MainActivitySubcomponent.Factory get() {
                        // Each lookup gets a new factory instance. The factory carries nothing but
                        // its link to this component.
                        return new MainActivitySubcomponentFactory();
                    }
                };
        this.deviceServiceSubcomponentFactoryProvider =
                new Provider<ServiceBuilder_ContributesDeviceService.DeviceServiceSubcomponent.Factory>() {
                    @Override
                    public ServiceBuilder_ContributesDeviceService.DeviceServiceSubcomponent.Factory get() {
                        // Same shape as the activity provider: a new
                        // DeviceServiceSubcomponentFactory on each get().
                        return new DeviceServiceSubcomponentFactory();
                    }
                };
    }

    /**
     * Public entry for the app object. It takes the app's own Application subclass, while the
     * builder takes the platform Application, so these are two different type references.
     */
    @Override
    public void inject(com.valberen.goyalab.Application application) {
        injectApplication(application);
    }

    /**
     * Writes one field, the Android injector, and returns the same instance. The injector is a
     * dispatcher built at this moment over the two-entry root map, so the app can later inject
     * MainActivity and DeviceService but nothing else.
     */
    private com.valberen.goyalab.Application injectApplication(com.valberen.goyalab.Application instance) {
        Application_MembersInjector.injectAndroidInjector(
                instance, getDispatchingAndroidInjectorOfObject());
        return instance;
    }

    /**
     * Turns the MainActivity map entry into a subcomponent. A dispatcher that finds
     * MainActivity.class calls the provider, then create with the activity, then inject on the
     * result.
     */
    private final class MainActivitySubcomponentFactory
            implements ActivityBuilder_ContributesMainActivity.MainActivitySubcomponent.Factory {
        @Override
        public ActivityBuilder_ContributesMainActivity.MainActivitySubcomponent create(MainActivity activity) {
            // Rejects a null activity before any subcomponent is built, so inject never sees a
            // null target.
            Preconditions.checkNotNull(activity);
            return new MainActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Same bridge for DeviceService: a null check, then a new subcomponent per create call.
     */
    private final class DeviceServiceSubcomponentFactory
            implements ServiceBuilder_ContributesDeviceService.DeviceServiceSubcomponent.Factory {
        @Override
        public ServiceBuilder_ContributesDeviceService.DeviceServiceSubcomponent create(DeviceService service) {
            // Fails fast on a null service, in the same way as the activity factory.
            Preconditions.checkNotNull(service);
            return new DeviceServiceSubcomponentImpl(service);
        }
    }

    /**
     * Subcomponent for the service. It has no fields, so an instance is cheap and the service
     * passed to inject is the one that gets filled.
     */
    private final class DeviceServiceSubcomponentImpl
            implements ServiceBuilder_ContributesDeviceService.DeviceServiceSubcomponent {
        /**
         * The service argument is not stored; inject receives the instance to fill.
         */
        private DeviceServiceSubcomponentImpl(DeviceService service) {
        }

        @Override
        public void inject(DeviceService service) {
            // Delegates to injectDeviceService and drops its return value. Callers only need the
            // side effect on the passed service.
            injectDeviceService(service);
        }

        /**
         * Writes preferences and then the event bus into the given service. Preferences come from
         * the root component through the context chain; the bus comes from the module's static
         * provider with the shared appModule. Each value is fetched at injection time, not when
         * the subcomponent was created.
         */
        private DeviceService injectDeviceService(DeviceService instance) {
            DeviceService_MembersInjector.injectSharedPreferences(
                    instance, DaggerAppComponent.this.getSharedPreferences());
            DeviceService_MembersInjector.injectEventBus(
                    instance, AppModule_ProvidesEventBusFactory.providesEventBus(appModule));
            return instance;
        }
    }

    /**
     * Subcomponent made once per injected MainActivity, holding one provider per fragment type.
     * Every fragment it injects receives a dispatcher built from this object's map, so fragment
     * injection always goes back through the activity subcomponent that served it.
     */
    private final class MainActivitySubcomponentImpl
            implements ActivityBuilder_ContributesMainActivity.MainActivitySubcomponent {
        /**
         * First of fifteen provider fields, one per fragment class. All are set in initialize and
         * read only by the map method below.
         */
        private Provider<MainActivityFragmentsModules_ContributesConfigDevice
                .ConfigDeviceFragmentSubcomponent.Factory> configDeviceFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesTutorialCalibration
                .TutorialCalibrationFragmentSubcomponent.Factory>
                tutorialCalibrationFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesTutorialScan
                .TutorialScanFragmentSubcomponent.Factory> tutorialScanFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesCalibratePicture
                .CalibratePictureFragmentSubcomponent.Factory>
                calibratePictureFragmentSubcomponentFactoryProvider;

        /**
         * Typed by the ContributesCalibrateRays module but serving CalibratePictureResultFragment.
         * The map entry below is what pairs the two, so keep them together when renaming either.
         */
        private Provider<MainActivityFragmentsModules_ContributesCalibrateRays
                .CalibratePictureResultFragmentSubcomponent.Factory>
                calibratePictureResultFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesCalibrateSetRegion
                .CalibrateSetRegionFragmentSubcomponent.Factory>
                calibrateSetRegionFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesCalibrateDone
                .CalibrateDoneFragmentSubcomponent.Factory> calibrateDoneFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesMeasure
                .MeasureFragmentSubcomponent.Factory> measureFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesAnalyze
                .AnalyzeFragmentSubcomponent.Factory> analyzeFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment
                .AnalyzeMeasureFragmentSubcomponent.Factory> analyzeMeasureFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesSettings
                .SettingsFragmentSubcomponent.Factory> settingsFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesScanDevices
                .ScanDevicesFragmentSubcomponent.Factory> scanDevicesFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesDevice
                .DeviceFragmentSubcomponent.Factory> deviceFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesHome
                .HomeFragmentSubcomponent.Factory> homeFragmentSubcomponentFactoryProvider;

        private Provider<MainActivityFragmentsModules_ContributesHomeBle
                .HomeBleFragmentSubcomponent.Factory> homeBleFragmentSubcomponentFactoryProvider;

        /**
         * Sets up all fragment providers before the object can be used, so the map built on the
         * first inject has no null entries.
         */
        private MainActivitySubcomponentImpl(MainActivity activity) {
            initialize(activity);
        }

        /**
         * Seventeen entries: the two root providers plus fifteen fragment providers, matching the
         * size hint of 17. For example, a lookup for MeasureFragment.class returns
         * measureFragmentSubcomponentFactoryProvider. Its get() yields a
         * MeasureFragmentSubcomponentFactory, whose create builds a
         * MeasureFragmentSubcomponentImpl that fills three fields. Adding a fragment needs a
         * field, an initialize step, an entry here, and keeping the hint in step.
         */
        @SuppressWarnings("unchecked")
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(17)
                    .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
                    .put(DeviceService.class, (Provider) deviceServiceSubcomponentFactoryProvider)
                    .put(
                            ConfigDeviceFragment.class,
                            (Provider) configDeviceFragmentSubcomponentFactoryProvider)
                    .put(
                            TutorialCalibrationFragment.class,
                            (Provider) tutorialCalibrationFragmentSubcomponentFactoryProvider)
                    .put(
                            TutorialScanFragment.class,
                            (Provider) tutorialScanFragmentSubcomponentFactoryProvider)
                    .put(
                            CalibratePictureFragment.class,
                            (Provider) calibratePictureFragmentSubcomponentFactoryProvider)
                    .put(
                            CalibratePictureResultFragment.class,
                            (Provider) calibratePictureResultFragmentSubcomponentFactoryProvider)
                    .put(
                            CalibrateSetRegionFragment.class,
                            (Provider) calibrateSetRegionFragmentSubcomponentFactoryProvider)
                    .put(
                            CalibrateDoneFragment.class,
                            (Provider) calibrateDoneFragmentSubcomponentFactoryProvider)
                    .put(
                            MeasureFragment.class,
                            (Provider) measureFragmentSubcomponentFactoryProvider)
                    .put(
                            AnalyzeFragment.class,
                            (Provider) analyzeFragmentSubcomponentFactoryProvider)
                    .put(
                            AnalyzeMeasureFragment.class,
                            (Provider) analyzeMeasureFragmentSubcomponentFactoryProvider)
                    .put(
                            SettingsFragment.class,
                            (Provider) settingsFragmentSubcomponentFactoryProvider)
                    .put(
                            ScanDevicesFragment.class,
                            (Provider) scanDevicesFragmentSubcomponentFactoryProvider)
                    .put(
                            DeviceFragment.class,
                            (Provider) deviceFragmentSubcomponentFactoryProvider)
                    .put(
                            HomeFragment.class,
                            (Provider) homeFragmentSubcomponentFactoryProvider)
                    .put(
                            HomeBleFragment.class,
                            (Provider) homeBleFragmentSubcomponentFactoryProvider)
                    .build();
        }

        /**
         * Builds a new dispatcher over a new seventeen-entry map. It is called once for the
         * activity and once more inside each fragment injection, so every fragment gets its own
         * dispatcher with the same entries.
         */
        private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
            return DispatchingAndroidInjector_Factory
                    .newInstance(
                            getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
                            Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
        }

        /**
         * Assigns all fifteen fragment provider fields. Skipping one would leave a null value in
         * the map for that fragment class.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final MainActivity activity) {
            // Every provider below has the same shape. get() returns a new factory that is an
            // inner class of this activity subcomponent, so the subcomponents it creates can reach
            // this object's dispatcher and the root's preferences.
            this.configDeviceFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesConfigDevice
                            .ConfigDeviceFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesConfigDevice.ConfigDeviceFragmentSubcomponent.Factory get() {
                            return new ConfigDeviceFragmentSubcomponentFactory();
                        }
                    };
            this.tutorialCalibrationFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesTutorialCalibration
                            .TutorialCalibrationFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesTutorialCalibration.TutorialCalibrationFragmentSubcomponent.Factory get() {
                            return new TutorialCalibrationFragmentSubcomponentFactory();
                        }
                    };
            this.tutorialScanFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesTutorialScan
                            .TutorialScanFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesTutorialScan.TutorialScanFragmentSubcomponent.Factory get() {
                            return new TutorialScanFragmentSubcomponentFactory();
                        }
                    };
            this.calibratePictureFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesCalibratePicture
                            .CalibratePictureFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesCalibratePicture.CalibratePictureFragmentSubcomponent.Factory get() {
                            return new CalibratePictureFragmentSubcomponentFactory();
                        }
                    };
            // Returns the factory for CalibratePictureResultFragment, even though the provider
            // type is named after CalibrateRays.
            this.calibratePictureResultFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesCalibrateRays
                            .CalibratePictureResultFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesCalibrateRays.CalibratePictureResultFragmentSubcomponent.Factory get() {
                            return new CalibratePictureResultFragmentSubcomponentFactory();
                        }
                    };
            this.calibrateSetRegionFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesCalibrateSetRegion
                            .CalibrateSetRegionFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesCalibrateSetRegion.CalibrateSetRegionFragmentSubcomponent.Factory get() {
                            return new CalibrateSetRegionFragmentSubcomponentFactory();
                        }
                    };
            this.calibrateDoneFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesCalibrateDone
                            .CalibrateDoneFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesCalibrateDone.CalibrateDoneFragmentSubcomponent.Factory get() {
                            return new CalibrateDoneFragmentSubcomponentFactory();
                        }
                    };
            this.measureFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesMeasure
                            .MeasureFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesMeasure.MeasureFragmentSubcomponent.Factory get() {
                            return new MeasureFragmentSubcomponentFactory();
                        }
                    };
            this.analyzeFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesAnalyze
                            .AnalyzeFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesAnalyze.AnalyzeFragmentSubcomponent.Factory get() {
                            return new AnalyzeFragmentSubcomponentFactory();
                        }
                    };
            this.analyzeMeasureFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment
                            .AnalyzeMeasureFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment.AnalyzeMeasureFragmentSubcomponent.Factory get() {
                            return new AnalyzeMeasureFragmentSubcomponentFactory();
                        }
                    };
            this.settingsFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesSettings
                            .SettingsFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesSettings.SettingsFragmentSubcomponent.Factory get() {
                            return new SettingsFragmentSubcomponentFactory();
                        }
                    };
            this.scanDevicesFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesScanDevices
                            .ScanDevicesFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesScanDevices.ScanDevicesFragmentSubcomponent.Factory get() {
                            return new ScanDevicesFragmentSubcomponentFactory();
                        }
                    };
            this.deviceFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesDevice
                            .DeviceFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesDevice.DeviceFragmentSubcomponent.Factory get() {
                            return new DeviceFragmentSubcomponentFactory();
                        }
                    };
            this.homeFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesHome
                            .HomeFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesHome.HomeFragmentSubcomponent.Factory get() {
                            return new HomeFragmentSubcomponentFactory();
                        }
                    };
            this.homeBleFragmentSubcomponentFactoryProvider =
                    new Provider<MainActivityFragmentsModules_ContributesHomeBle
                            .HomeBleFragmentSubcomponent.Factory>() {
                        @Override
                        public MainActivityFragmentsModules_ContributesHomeBle.HomeBleFragmentSubcomponent.Factory get() {
                            return new HomeBleFragmentSubcomponentFactory();
                        }
                    };
        }

        /**
         * Called with the activity that the root dispatcher matched. It delegates to
         * injectMainActivity and ignores the returned instance.
         */
        @Override
        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }

        /**
         * Writes the Android injector first and then preferences from the root component. The
         * injector covers the fifteen fragment classes plus MainActivity and DeviceService, which
         * is what lets fragments inside this activity be injected.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
                    instance, getDispatchingAndroidInjectorOfObject());
            MainActivity_MembersInjector.injectSharedPreferences(
                    instance, DaggerAppComponent.this.getSharedPreferences());
            return instance;
        }

        /**
         * Like every fragment factory below, this one checks the fragment for null and wraps it in
         * a new subcomponent. The provider creates a new factory per lookup, so a factory is used
         * for a single create.
         */
        private final class ConfigDeviceFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesConfigDevice
                .ConfigDeviceFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesConfigDevice
            .ConfigDeviceFragmentSubcomponent
            create(ConfigDeviceFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new ConfigDeviceFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for TutorialCalibrationFragment: a null check, then a new subcomponent.
         */
        private final class TutorialCalibrationFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesTutorialCalibration
                .TutorialCalibrationFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesTutorialCalibration
            .TutorialCalibrationFragmentSubcomponent
            create(TutorialCalibrationFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new TutorialCalibrationFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for TutorialScanFragment, with the same null check before building.
         */
        private final class TutorialScanFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesTutorialScan
                .TutorialScanFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesTutorialScan
            .TutorialScanFragmentSubcomponent
            create(TutorialScanFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new TutorialScanFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for CalibratePictureFragment, with the same null check before building.
         */
        private final class CalibratePictureFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesCalibratePicture
                .CalibratePictureFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesCalibratePicture
            .CalibratePictureFragmentSubcomponent
            create(CalibratePictureFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new CalibratePictureFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for CalibratePictureResultFragment, typed by the CalibrateRays module.
         */
        private final class CalibratePictureResultFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesCalibrateRays
                .CalibratePictureResultFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesCalibrateRays
            .CalibratePictureResultFragmentSubcomponent
            create(CalibratePictureResultFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new CalibratePictureResultFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for CalibrateSetRegionFragment, with the same null check before building.
         */
        private final class CalibrateSetRegionFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesCalibrateSetRegion
                .CalibrateSetRegionFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesCalibrateSetRegion
            .CalibrateSetRegionFragmentSubcomponent
            create(CalibrateSetRegionFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new CalibrateSetRegionFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for CalibrateDoneFragment, with the same null check before building.
         */
        private final class CalibrateDoneFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesCalibrateDone
                .CalibrateDoneFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesCalibrateDone
            .CalibrateDoneFragmentSubcomponent
            create(CalibrateDoneFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new CalibrateDoneFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for MeasureFragment. Its subcomponent is one of the three that also writes the
         * event bus.
         */
        private final class MeasureFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesMeasure
                .MeasureFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesMeasure
            .MeasureFragmentSubcomponent
            create(MeasureFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new MeasureFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for AnalyzeFragment, with the same null check before building.
         */
        private final class AnalyzeFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesAnalyze
                .AnalyzeFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesAnalyze
            .AnalyzeFragmentSubcomponent
            create(AnalyzeFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new AnalyzeFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for AnalyzeMeasureFragment, typed by the ContributeAnalyzeMeasureFragment module.
         */
        private final class AnalyzeMeasureFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment
                .AnalyzeMeasureFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment
            .AnalyzeMeasureFragmentSubcomponent
            create(AnalyzeMeasureFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new AnalyzeMeasureFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for SettingsFragment, with the same null check before building.
         */
        private final class SettingsFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesSettings
                .SettingsFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesSettings
            .SettingsFragmentSubcomponent
            create(SettingsFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new SettingsFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for ScanDevicesFragment, whose subcomponent writes the event bus as well as
         * preferences.
         */
        private final class ScanDevicesFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesScanDevices
                .ScanDevicesFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesScanDevices
            .ScanDevicesFragmentSubcomponent
            create(ScanDevicesFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new ScanDevicesFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for DeviceFragment, whose subcomponent writes the event bus as well as
         * preferences.
         */
        private final class DeviceFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesDevice
                .DeviceFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesDevice
            .DeviceFragmentSubcomponent
            create(DeviceFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new DeviceFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for HomeFragment, with the same null check before building.
         */
        private final class HomeFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesHome
                .HomeFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesHome
            .HomeFragmentSubcomponent
            create(HomeFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new HomeFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Bridge for HomeBleFragment, whose subcomponent writes only the Android injector.
         */
        private final class HomeBleFragmentSubcomponentFactory
                implements MainActivityFragmentsModules_ContributesHomeBle
                .HomeBleFragmentSubcomponent.Factory {
            @Override
            public MainActivityFragmentsModules_ContributesHomeBle
            .HomeBleFragmentSubcomponent
            create(HomeBleFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new HomeBleFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Subcomponent for HomeBleFragment. Like CalibrateDone and CalibratePictureResult, it
         * gives the fragment only an Android injector, with no preferences or event bus.
         */
        private final class HomeBleFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesHomeBle
                .HomeBleFragmentSubcomponent {
            private HomeBleFragmentSubcomponentImpl(HomeBleFragment fragment) {
            }

            @Override
            public void inject(HomeBleFragment fragment) {
                injectHomeBleFragment(fragment);
            }

            /**
             * The injector passed in is built from the enclosing activity subcomponent's map, so
             * this fragment can in turn dispatch any of the seventeen mapped classes.
             */
            private HomeBleFragment injectHomeBleFragment(HomeBleFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                return instance;
            }
        }

        /**
         * Subcomponent for HomeFragment: an Android injector plus preferences.
         */
        private final class HomeFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesHome
                .HomeFragmentSubcomponent {
            private HomeFragmentSubcomponentImpl(HomeFragment fragment) {
            }

            @Override
            public void inject(HomeFragment fragment) {
                injectHomeFragment(fragment);
            }

            /**
             * The injector comes first and preferences second. Preferences go through the root's
             * getContext and module chain, fetched fresh for this call.
             */
            private HomeFragment injectHomeFragment(HomeFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                HomeFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for DeviceFragment. It is one of exactly three fragment subcomponents that
         * also write the event bus; the others are ScanDevices and Measure.
         */
        private final class DeviceFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesDevice
                .DeviceFragmentSubcomponent {
            private DeviceFragmentSubcomponentImpl(DeviceFragment fragment) {
            }

            @Override
            public void inject(DeviceFragment fragment) {
                injectDeviceFragment(fragment);
            }

            /**
             * Writes three fields in order: Android injector, event bus, preferences. The bus
             * comes straight from the module's static provider using the root's appModule field,
             * reached through the enclosing instances.
             */
            private DeviceFragment injectDeviceFragment(DeviceFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                DeviceFragment_MembersInjector.injectEventBus(
                        instance, AppModule_ProvidesEventBusFactory.providesEventBus(appModule));
                DeviceFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for ScanDevicesFragment. It writes the same three fields as the
         * DeviceFragment subcomponent.
         */
        private final class ScanDevicesFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesScanDevices
                .ScanDevicesFragmentSubcomponent {
            private ScanDevicesFragmentSubcomponentImpl(ScanDevicesFragment fragment) {
            }

            @Override
            public void inject(ScanDevicesFragment fragment) {
                injectScanDevicesFragment(fragment);
            }

            /**
             * Order is injector, then event bus, then preferences. Each value is obtained when
             * this method runs.
             */
            private ScanDevicesFragment injectScanDevicesFragment(ScanDevicesFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                ScanDevicesFragment_MembersInjector.injectEventBus(
                        instance, AppModule_ProvidesEventBusFactory.providesEventBus(appModule));
                ScanDevicesFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for SettingsFragment: an Android injector plus preferences.
         */
        private final class SettingsFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesSettings
                .SettingsFragmentSubcomponent {
            private SettingsFragmentSubcomponentImpl(SettingsFragment fragment) {
            }

            @Override
            public void inject(SettingsFragment fragment) {
                injectSettingsFragment(fragment);
            }

            /**
             * The injector is built from the activity map, and preferences come from the root
             * component's method.
             */
            private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                SettingsFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for AnalyzeMeasureFragment: an Android injector plus preferences.
         */
        private final class AnalyzeMeasureFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributeAnalyzeMeasureFragment
                .AnalyzeMeasureFragmentSubcomponent {
            private AnalyzeMeasureFragmentSubcomponentImpl(AnalyzeMeasureFragment fragment) {
            }

            @Override
            public void inject(AnalyzeMeasureFragment fragment) {
                injectAnalyzeMeasureFragment(fragment);
            }

            /**
             * Same two writes as the other preference-only fragments, with the injector first.
             */
            private AnalyzeMeasureFragment injectAnalyzeMeasureFragment(AnalyzeMeasureFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                AnalyzeMeasureFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for AnalyzeFragment: an Android injector plus preferences.
         */
        private final class AnalyzeFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesAnalyze
                .AnalyzeFragmentSubcomponent {
            private AnalyzeFragmentSubcomponentImpl(AnalyzeFragment fragment) {
            }

            @Override
            public void inject(AnalyzeFragment fragment) {
                injectAnalyzeFragment(fragment);
            }

            /**
             * The injector comes first, then preferences from the root through the context chain.
             */
            private AnalyzeFragment injectAnalyzeFragment(AnalyzeFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                AnalyzeFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for MeasureFragment, the third fragment that gets the event bus.
         */
        private final class MeasureFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesMeasure
                .MeasureFragmentSubcomponent {
            private MeasureFragmentSubcomponentImpl(MeasureFragment fragment) {
            }

            @Override
            public void inject(MeasureFragment fragment) {
                injectMeasureFragment(fragment);
            }

            /**
             * Writes three fields in the same order as DeviceFragment: injector, event bus,
             * preferences.
             */
            private MeasureFragment injectMeasureFragment(MeasureFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                MeasureFragment_MembersInjector.injectEventBus(
                        instance, AppModule_ProvidesEventBusFactory.providesEventBus(appModule));
                MeasureFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for CalibrateDoneFragment. It writes only the Android injector.
         */
        private final class CalibrateDoneFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesCalibrateDone
                .CalibrateDoneFragmentSubcomponent {
            private CalibrateDoneFragmentSubcomponentImpl(CalibrateDoneFragment fragment) {
            }

            @Override
            public void inject(CalibrateDoneFragment fragment) {
                injectCalibrateDoneFragment(fragment);
            }

            /**
             * The single write gives the fragment a dispatcher over the activity's seventeen
             * entries.
             */
            private CalibrateDoneFragment injectCalibrateDoneFragment(CalibrateDoneFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                return instance;
            }
        }

        /**
         * Subcomponent for CalibrateSetRegionFragment: an Android injector plus preferences.
         */
        private final class CalibrateSetRegionFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesCalibrateSetRegion
                .CalibrateSetRegionFragmentSubcomponent {
            private CalibrateSetRegionFragmentSubcomponentImpl(CalibrateSetRegionFragment fragment) {
            }

            @Override
            public void inject(CalibrateSetRegionFragment fragment) {
                injectCalibrateSetRegionFragment(fragment);
            }

            /**
             * The injector comes first, then preferences fetched through the root component.
             */
            private CalibrateSetRegionFragment injectCalibrateSetRegionFragment(CalibrateSetRegionFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                CalibrateSetRegionFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for CalibratePictureResultFragment, reached through the CalibrateRays
         * factory. It writes only the Android injector.
         */
        private final class CalibratePictureResultFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesCalibrateRays
                .CalibratePictureResultFragmentSubcomponent {
            private CalibratePictureResultFragmentSubcomponentImpl(CalibratePictureResultFragment fragment) {
            }

            @Override
            public void inject(CalibratePictureResultFragment fragment) {
                injectCalibratePictureResultFragment(fragment);
            }

            /**
             * The single write, with a dispatcher built from the enclosing activity subcomponent.
             */
            private CalibratePictureResultFragment injectCalibratePictureResultFragment(CalibratePictureResultFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                return instance;
            }
        }

        /**
         * Subcomponent for CalibratePictureFragment: an Android injector plus preferences.
         */
        private final class CalibratePictureFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesCalibratePicture
                .CalibratePictureFragmentSubcomponent {
            private CalibratePictureFragmentSubcomponentImpl(CalibratePictureFragment fragment) {
            }

            @Override
            public void inject(CalibratePictureFragment fragment) {
                injectCalibratePictureFragment(fragment);
            }

            /**
             * The injector comes first, then preferences from the root component.
             */
            private CalibratePictureFragment injectCalibratePictureFragment(CalibratePictureFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                CalibratePictureFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for TutorialScanFragment: an Android injector plus preferences.
         */
        private final class TutorialScanFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesTutorialScan
                .TutorialScanFragmentSubcomponent {
            private TutorialScanFragmentSubcomponentImpl(TutorialScanFragment fragment) {
            }

            @Override
            public void inject(TutorialScanFragment fragment) {
                injectTutorialScanFragment(fragment);
            }

            /**
             * Same two writes in the same order as the other preference-only fragments.
             */
            private TutorialScanFragment injectTutorialScanFragment(TutorialScanFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                TutorialScanFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for TutorialCalibrationFragment: an Android injector plus preferences.
         */
        private final class TutorialCalibrationFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesTutorialCalibration
                .TutorialCalibrationFragmentSubcomponent {
            private TutorialCalibrationFragmentSubcomponentImpl(TutorialCalibrationFragment fragment) {
            }

            @Override
            public void inject(TutorialCalibrationFragment fragment) {
                injectTutorialCalibrationFragment(fragment);
            }

            /**
             * The injector comes first, then preferences fetched for this call.
             */
            private TutorialCalibrationFragment injectTutorialCalibrationFragment(TutorialCalibrationFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                TutorialCalibrationFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }

        /**
         * Subcomponent for ConfigDeviceFragment: an Android injector plus preferences.
         */
        private final class ConfigDeviceFragmentSubcomponentImpl
                implements MainActivityFragmentsModules_ContributesConfigDevice
                .ConfigDeviceFragmentSubcomponent {
            private ConfigDeviceFragmentSubcomponentImpl(ConfigDeviceFragment fragment) {
            }

            @Override
            public void inject(ConfigDeviceFragment fragment) {
                injectConfigDeviceFragment(fragment);
            }

            /**
             * The last of the fifteen fragment injections. Like all of them, it takes the injector
             * from the activity subcomponent and preferences from the root.
             */
            private ConfigDeviceFragment injectConfigDeviceFragment(ConfigDeviceFragment instance) {
                DaggerFragment_MembersInjector.injectAndroidInjector(
                        instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
                ConfigDeviceFragment_MembersInjector.injectSharedPreferences(
                        instance, DaggerAppComponent.this.getSharedPreferences());
                return instance;
            }
        }
    }

    /**
     * Holds the Application until build. Each build makes a new AppModule, so components built by
     * separate builders do not share a module.
     */
    private static final class Builder implements AppComponent.Builder {
        private Application application;

        @Override
        public Builder application(Application application) {
            // Rejects null at once, so the check in build only catches the case where this method
            // was never called.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public AppComponent build() {
            // Fails when no Application was supplied. For example, builder().build() alone fails
            // here, while builder().application(app).build() returns a component.
            Preconditions.checkBuilderRequirement(application, Application.class);
            // Creates the module with its no-argument constructor and passes it, with the
            // Application, to the private constructor that sets up the two root providers.
            return new DaggerAppComponent(new AppModule(), application);
        }
    }
}
