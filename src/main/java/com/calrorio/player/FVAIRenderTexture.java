package com.calrorio.player;

/**
 * AI自由视角渲染类<br>
 * Render of the IBR AI type. Its streams carry a depth tile per view, and the core is picked from
 * the ExtVideoParam the player reports, so FVMSRenderTexture's path serves it: depth streams go
 * through FVDIBRCore, and the same decoder surface, zoom window and sharpening apply.
 */
public class FVAIRenderTexture extends FVMSRenderTexture {
    public FVAIRenderTexture(FVAbsRender render) {
        // The base constructor also sets the render's zoom limit to twice its pinch maximum.
        super(render);
    }
}
