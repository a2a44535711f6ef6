package es.dorvevo.icex.configuration;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalSettingsReader {

    @Inject
    public LocalSettingsReader() {}

    public Map<String, Object> getSettings() {
        return new HashMap<String, Object>();
    }
}
