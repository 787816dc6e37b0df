/*
 * The native maps extension's authorisation type; all its behaviour comes from BaseAuthorisation,
 * built on the given extension context.
 */
package com.elsarix.extension.nativemaps.permissions;

import com.elsarix.core.permissions.BaseAuthorisation;
import com.elsarix.core.utils.IExtensionContext;

public class Authorisation extends BaseAuthorisation
{
    public Authorisation( IExtensionContext extContext )
    {
        super( extContext );
    }
}
