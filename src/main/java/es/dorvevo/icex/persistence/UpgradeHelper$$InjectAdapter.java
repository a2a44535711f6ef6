/*
 * Dagger binding that builds an UpgradeHelper with its no-argument constructor and then fills its
 * four injected fields. The linker must call attach first: it resolves a binding for each
 * dependency, and get and injectMembers read those bindings. getDependencies reports all four as
 * member-injection dependencies and none as constructor dependencies, because UpgradeHelper
 * receives everything through fields.
 */
package es.dorvevo.icex.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import es.dorvevo.icex.entitlement.EntitlementService;
import es.dorvevo.icex.utils.FileUtils;
import es.dorvevo.icex.utils.SharedPreferencesFactory;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that creates {@code UpgradeHelper} and injects its {@code @Inject} annotated fields.
 */
public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper> implements Provider<UpgradeHelper>, MembersInjector<UpgradeHelper> {
  /**
   * Each field holds the resolved binding for one dependency and stays null until attach has run.
   */
  private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<FileUtils> _fileUtils;
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public UpgradeHelper$$InjectAdapter() {
    // The third argument, true, marks the binding as a singleton, which matches the Singleton
    // annotation on UpgradeHelper.
    super("es.dorvevo.icex.persistence.UpgradeHelper", "members/es.dorvevo.icex.persistence.UpgradeHelper", true, UpgradeHelper.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    _sharedPreferencesFactory = (Binding<SharedPreferencesFactory>) linker.requestBinding("es.dorvevo.icex.utils.SharedPreferencesFactory", UpgradeHelper.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("es.dorvevo.icex.entitlement.EntitlementService", UpgradeHelper.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("es.dorvevo.icex.utils.FileUtils", UpgradeHelper.class);
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("es.dorvevo.icex.utils.concurrent.BackgroundExecutor", UpgradeHelper.class);
  }

  /**
   * Used internally to get a ready-to-inject list of bindings.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_sharedPreferencesFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override
  public UpgradeHelper get() {
    // Fields are assigned only after construction, so the UpgradeHelper constructor and its field
    // initializers cannot use the injected dependencies.
    UpgradeHelper result = new UpgradeHelper();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpgradeHelper object) {
    // Each get asks the linked binding for an instance. The fields are assigned directly, which
    // requires them to be package-visible in the same package.
    object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
    object._entitlementService = _entitlementService.get();
    object._fileUtils = _fileUtils.get();
    object._backgroundExecutor = _backgroundExecutor.get();
  }

}
