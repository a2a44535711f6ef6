/*
 * Widens IContent with getters for an overlay model and an Article.
 */
package es.dorvevo.icex.content.overlays;

import es.dorvevo.icex.content.IContent;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.model.Article;

public interface IOverlayView extends IContent
{

    Overlay getData();

    Article getArticle();
}
