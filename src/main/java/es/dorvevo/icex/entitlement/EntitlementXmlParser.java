package es.dorvevo.icex.entitlement;

import es.dorvevo.icex.utils.BaseXmlParser;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EntitlementXmlParser extends BaseXmlParser {

    @Inject
    public EntitlementXmlParser() {}
}
