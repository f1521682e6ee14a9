// Stand-in for the host API: what a message is about.
package com.torrazo.entityinterfaces.message;

public enum EMessageID
{
    IllegalValue, ValidationRelated, GenerationRelated, Other
}
