/*
 * The location extension's authorisation type; all its behaviour comes from BaseAuthorisation,
 * built on the extension context it is given.
 */
package com.elsarix.extension.location.permissions;

import com.elsarix.core.permissions.BaseAuthorisation;
import com.elsarix.core.utils.IExtensionContext;

public class Authorisation extends BaseAuthorisation
{
    public Authorisation( IExtensionContext extContext )
    {
        super( extContext );
    }
}
